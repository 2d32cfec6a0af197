/*
 * Shows the extract dialog for one archive, with a target path field prefilled from the archive
 * name and an encoding selector shown only for zip-family files. The constructor picks the mode
 * from the extension, builds the view, registers this instance with Compressor and shows the
 * alert. The OK button goes to UnzipOkListener, which reads the path field and then either asks
 * for a password or calls unzipFile. unzipFile checks free space, starts extraction and turns
 * synchronous zip4j failures into messages.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Spinner;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class UnzipDialog extends CompressHandler {
	/**
	 * Static so the listeners can read it; each new dialog replaces it with its own field.
	 */
	public static EditText pathField;
	/**
	 * Mode for zip, apk, jar, war and ear files; any other extension is treated as RAR.
	 */
	static int MODE_UNZIP = 1;
	static int MODE_RAR = 2;
	/**
	 * Archive path used instead of file when the second constructor sets it.
	 */
	String sourcePath;
	File file;
	/**
	 * Set from the path field when OK is pressed, and null before that.
	 */
	String targetPath;
	int mode;
	private LinearLayout encodingLayout;
	private View view;
	DialogInterface.OnClickListener okListener;
	DialogInterface.OnDismissListener dismissListener;
	private Spinner encodingSpinner;
	ArrayAdapter<?> encodingAdapter;

	public UnzipDialog(Activity activity, File file, boolean useNotification) {
		super(activity);
		sourcePath = null;
		okListener = new UnzipOkListener(this);
		dismissListener = new UnzipDismissListener(this);
		this.file = file;
		setNotifyProgress(useNotification);
		if (FileUtils.hasExtension(file, "zip") || FileUtils.hasExtension(file, "apk")
				|| FileUtils.hasExtension(file, "jar") || FileUtils.hasExtension(file, "war")
				|| FileUtils.hasExtension(file, "ear")) {
			mode = MODE_UNZIP;
		} else {
			mode = MODE_RAR;
		}
		// inflateContent must run first, because bindPathField and setupEncodingSpinner read the
		// inflated view and pathField.
		inflateContent();
		bindPathField(file);
		setupEncodingSpinner();
		// Registered before the dialog is shown, so progress messages and password retries reach
		// this instance.
		Compressor.setAppContext(this.activity);
		Compressor.setCurrentDialog(this);
		new AlertDialog.Builder(activity).setTitle(R.string.unzip).setView(view)
				.setNegativeButton(R.string.cancel, new UnzipCancelListener(this)).setPositiveButton(R.string.Okay,
						okListener).setOnDismissListener(dismissListener).show();
	}

	/**
	 * 配置编码选择控件
	 */
	public void setupEncodingSpinner() {
		encodingSpinner = (Spinner) view.findViewById(R.id.spinner_encodings);
		encodingAdapter = ArrayAdapter.createFromResource(activity, R.array.zip_encodings,
				android.R.layout.simple_spinner_item);
		encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		encodingSpinner.setAdapter(encodingAdapter);
		encodingSpinner.setOnItemSelectedListener(new EncodingSelectListener(this));
		// RAR extraction does not use the charset, so its encoding row is hidden.
		if (mode == MODE_RAR) {
			encodingLayout.setVisibility(View.GONE);
		} else {
			encodingSpinner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 填入默认的解压路径并绑定路径选择
	 */
	public void bindPathField(File fileToUnzip) {
		String defaultTarget = buildDefaultTarget(fileToUnzip);
		pathField.setText(defaultTarget);
		Editable editable = pathField.getText();
		// The cursor goes to the end so typing appends to the default path.
		Selection.setSelection(editable, editable.length());
		pathField.setOnClickListener(new TargetPathClickListener(this, fileToUnzip));
	}

	/**
	 * 将视图组装父容器中
	 */
	public void inflateContent() {
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.decompress_view, null);
		pathField = (EditText) this.view.findViewById(R.id.et_zip_path);
		encodingLayout = (LinearLayout) this.view.findViewById(R.id.layout_encodings);
	}

	/**
	 * Starts PasswordActivity with the mode and the caller's notice value: 0 from the OK button
	 * and 2 after a wrong password. It also passes the archive path under targetpath and the
	 * chosen destination under selectpath. Nothing happens without an activity.
	 */
	public void openPasswordActivity(int showPasswordNotice) {
		if (this.activity != null) {
			Intent i = new Intent();
			i.setClass(this.activity, PasswordActivity.class);
			i.putExtra("mode", mode);
			i.putExtra("showpasswordnotice", showPasswordNotice);
			i.putExtra("targetpath", file.getPath());
			i.putExtra("selectpath", targetPath);
			this.activity.startActivity(i);
		}
	}

	/**
	 * 取解压目标路径~
	 */
	@Override
	public String getTargetPath() {
		return targetPath;
	}

	/**
	 * Calls the main constructor, which already shows the dialog. sourcePath is set afterwards,
	 * which works because it is read only when OK is pressed.
	 */
	public UnzipDialog(Activity activity, File file, String sourcePath) {
		this(activity, file, true);
		this.sourcePath = sourcePath;
	}

	/**
	 * Strips the last extension, turns any dot still remaining into an underscore, and places a
	 * folder of that name beside the archive. Example: /sdcard/a.tar.gz gives /sdcard/a_tar/, and
	 * /sdcard/b.zip gives /sdcard/b/. A name whose only dot is at index 0 is kept whole.
	 */
	public String buildDefaultTarget(File srcFile) {
		String defaultTarget = null;
		String fileName = srcFile.getName();
		if (fileName.lastIndexOf(".") > 0) {
			fileName = fileName.substring(0, srcFile.getName().lastIndexOf("."));
			if (fileName.lastIndexOf(".") > 0) {
				String tmpName = fileName.substring(0, fileName.lastIndexOf("."));
				String tmpExt = fileName.substring(fileName.lastIndexOf("."), fileName.length()).replace(".", "_");
				fileName = new StringBuilder(String.valueOf(tmpName)).append(tmpExt).toString();
			}
		}
		defaultTarget = new StringBuilder(String.valueOf(srcFile.getParent())).append(File.separator).append(fileName)
				.append(File.separator).toString();
		return defaultTarget;
	}

	public static void unzipFile(String zipPath, String targetPath, String password) {
		ArrayList<File> selectedFiles = new ArrayList<File>();
		selectedFiles.add(com.valvolio.file.FileUtils.getFile(zipPath));
		// The archive's own size, times 1.2, serves as the estimate for the extracted data.
		if (!Compressor.hasFreeSpace(selectedFiles, targetPath)) {
			AppUtils.showMessage(FileLister.getInstance().getString(R.string.no_space));
		} else {
			try {
				Compressor.unzip(zipPath, targetPath, password);
			} catch (ZipException e) {
				// notZipFile covers a missing or non-zip source, and empty files under the target
				// are cleared before it is reported. Errors met during extraction arrive later
				// through UnzipThread instead.
				if (e.getCode() == ZipExceptionConstants.notZipFile) {
					Compressor.deleteEmptyPath(targetPath);
					AppUtils.showMessage(R.string.zip_file_error);
				} else {
					AppUtils.showMessage(activity.getString(R.string.unzip_wrong));
				}
			}
		}
	}
}
