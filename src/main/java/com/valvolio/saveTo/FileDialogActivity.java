/*
 * Shows a directory picker dialog, then either copies a file passed by intent into the chosen
 * directory or turns a set of images into PDF files there. onCreate builds the dialog, seeds the
 * destination from the active provider path and fills the list through navigateTo and
 * loadDirectory. Row clicks, the new-folder dialog and the OK button are handled by separate
 * listener classes that read and write this activity's package-private fields. currentPaths must
 * stay aligned row by row with items, because clicks are resolved by position. In PDF mode the
 * conflict dialogs share existingFiles, overwriteList, alertDialogs and pendingDialogs to decide
 * which images get written.
 */
package com.valvolio.saveTo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.print.pdf.PrintedPdfDocument;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.picture.ImageUtils;
import obbetra.fehd.settings.SettingsStore;

public class FileDialogActivity extends Activity {
	private static final String SEPARATOR = java.io.File.separator;
	/**
	 * Row maps for the adapter, each holding the text under "key" and a drawable id under "image";
	 * rebuilt on every loadDirectory.
	 */
	private ArrayList<HashMap<String, Object>> items;
	private EditText folderNameInput;
	/**
	 * Parent of the listed directory, used by the back key; only set when the listing is not the
	 * root, so at the root it keeps its previous value.
	 */
	private String parentPath;
	private SimpleAdapter adapter;
	private ListView listView;
	/**
	 * File to copy in copy mode; it stays null in PDF mode, which OkClickListener uses together
	 * with pdfPaths to tell the modes apart.
	 */
	File sourceFile;
	/**
	 * Destination directory: it starts at the active provider path and follows each clicked
	 * directory row.
	 */
	File targetDir;
	AlertDialog dialog;
	private View dialogView;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog newFolderDialog;
	public boolean fromGallery = false;
	/**
	 * Image paths whose PDFs are written once all conflict dialogs are answered: the images
	 * without a clash plus those the user chose to overwrite.
	 */
	List<String> overwriteList = new ArrayList<String>();
	/**
	 * Image paths whose PDF already exists in targetDir and that still await a decision.
	 */
	List<String> existingFiles = new ArrayList<String>();
	/**
	 * Target path for each list row, index for index with items, so a row's position picks its
	 * path.
	 */
	List<String> currentPaths = null;
	String currentPath = SEPARATOR;
	/**
	 * List position last clicked in each directory, keyed by that directory's path, restored when
	 * navigating back up.
	 */
	HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Falls back to a fresh SettingsStore when the application holds none, so settings are
		// applied in every case.
		SettingsStore appSettings = FeApp.getSettings();
		if (appSettings == null) {
			appSettings = new SettingsStore(this);
		}
		AppUtils.applySettings(this, appSettings);

		// A theme value of 1 keeps the default theme; any other value switches to the light
		// transparent style.
		if (appSettings.getThemeSetting() != 1) {
			setTheme(R.style.Transparent_light);
		}

		FileLister instance = FileLister.getInstance();
		if (instance != null) {
			instance.applyLocale();
		}

		// Channel-specific landscape lock
		String channel = UpdateChecker.getChannel(this);
		if (channel.equals("wangxun")
				&& "HDamazon".equals("officialwangxun"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialogView = LayoutInflater.from(this).inflate(
				R.layout.file_dialog_main_hd, null);
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(this.dialogView);
		listView = (ListView) this.dialogView.findViewById(R.id.fileListView);
		listView.setOnItemClickListener(new FileItemClickListener(this));

		dialogBuilder.setPositiveButton(getResources().getString(
				R.string.Okay), new OkClickListener(this));

		dialogBuilder.setNeutralButton(getResources().getString(
				R.string.nnew), new NewFolderClickListener(this));

		dialogBuilder.setNegativeButton(getResources().getString(
				R.string.cancel), new CancelClickListener(this));

		dialogBuilder.setOnKeyListener(new DialogKeyListener(this));

		String activeProviderPath = AppUtils.getActiveProviderPath();
		if (activeProviderPath == null) {
			activeProviderPath = SEPARATOR;
		}
		// Set before any click, so OK has a destination even if no row is chosen.
		this.targetDir = new File(activeProviderPath);
		// Runs before create(), so the builder's title already holds the starting location when
		// the dialog is built.
		navigateTo(activeProviderPath);
		dialog = dialogBuilder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// PDF mode collects the image paths to convert into pdfPaths; otherwise copy mode resolves
		// sourceFile from the intent.
		if (getIntent().hasExtra("SAVE_TO_PDF")) {
			Intent intent = getIntent();
			if (intent.hasExtra("SAVE_TO_PATH")) {
				// A single image path from the gallery; fromGallery later makes the gallery
				// activity the context for results.
				String imagePath = intent.getStringExtra("SAVE_TO_PATH");
				fromGallery = true;
				pdfPaths.add(imagePath);
			} else {
				// Without SAVE_TO_PATH the images come from the clipboard: only FileEntry items
				// are taken, and the clipboard is emptied afterwards. A null clipboard leaves
				// pdfPaths empty, so OK then writes no PDFs.
				Set clipboard = FileUtils.getClipboard();
				if (clipboard == null) {
					return;
				}
				for (Object o : clipboard) {
					if (o != null) {
						if (o instanceof FileEntry) {
							FileEntry imageEntry = (FileEntry) o;

							if (imageEntry != null) {
								pdfPaths.add(imageEntry.getFullPath());
							}
						}
					}
				}
				FileUtils.getClipboard().clear();
			}
		} else {
			try {
				// Any failure to resolve the file, including an exception thrown by
				// getFileFromIntent, shows the same toast and closes both the dialog and the
				// activity.
				this.sourceFile = getFileFromIntent(getIntent());
				if (this.sourceFile == null) {
					Toast.makeText(this, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					finish();
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.cant_open_file, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				finish();
			}
		}
	}

	private File getFileFromIntent(Intent intent) {
		File file = null;
		Uri uri;
		uri = intent.getData();
		if (uri != null) {
			String uriStr = uri.toString();
			try {
				uriStr = URLDecoder.decode(uriStr.replace("+", "%2B"),
						Xml.Encoding.UTF_8.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (uri.getScheme().equals("file")) {
				file = new File(uriStr.replace("file://", ""));
			} else {
				Bundle extras = intent.getExtras();
				Uri stream = (Uri) extras
						.getParcelable("android.intent.extra.STREAM");
				if (stream != null) {
					String path = ImageUtils.getPathFromUri(stream,
							this);
					file = new File(path);
				}
			}
		}
		return file;
	}

	/**
	 * Draws the image unscaled at the page origin on a new page of the shared document, then
	 * writes the document to outputDirectory/<image name>.pdf, so /sdcard/DCIM/cat.jpg gives
	 * cat.pdf. Returns false for a null document, an undecodable image or a write failure, which
	 * is printed rather than thrown. The last dot in filePath must come after the last slash, or
	 * substring throws.
	 */
	final boolean writePdf(PrintedPdfDocument document, String filePath,
			String outputDirectory) {
		if (document != null) {
			PdfDocument.Page page = document.startPage(0);
			Paint paint = new Paint();
			Canvas canvas = page.getCanvas();
			View view = new View(this);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
				return false;
			}

			canvas.drawBitmap(bitmap, 0, 0, paint);

			view.setLeft(8);
			view.setTop(8);
			view.setRight(8);
			view.setBottom(8);

			view.draw(canvas);
			document.finishPage(page);

			int lastSlashIndex = filePath.lastIndexOf("/");
			String m = filePath.substring(lastSlashIndex + 1,
					filePath.lastIndexOf("."));

			File file = FileFactory.create(outputDirectory
					+ "/" + m + ".pdf");

			FileSink fos = null;

			// The sink is closed in finally whether or not writeTo succeeds.
			try {
				fos = new FileSink(file);

				document.writeTo(fos);
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		}
		return false;
	}

	/**
	 * A shorter path counts as going up. The position saved under the directory being returned to
	 * is restored.
	 */
	void navigateTo(String path) {
		// Must be computed before loadDirectory replaces currentPath. Jumping to the root row also
		// counts as going up: moving from /sdcard/a to / restores the position saved for /.
		boolean backNav = path.length() < this.currentPath.length();
		Integer position = this.scrollPositions.get(path);
		loadDirectory(path);
		if ((position != null) && (backNav)) {
			this.listView.setSelection(position.intValue());
		}
	}

	/**
	 * Rebuilds items, currentPaths and the adapter together, so rows and paths stay paired.
	 */
	private void loadDirectory(String path) {
		this.currentPath = path;

		List<String> item = new ArrayList<>();
		this.currentPaths = new ArrayList<>();
		this.items = new ArrayList<HashMap<String, Object>>();

		File f = new File(this.currentPath);
		File[] files = f.listFiles();
		// listFiles returns null when the path cannot be listed; the root is shown instead, and
		// currentPath is reset to match.
		if (files == null) {
			this.currentPath = SEPARATOR;
			f = new File(this.currentPath);
			files = f.listFiles();
		}
		dialogBuilder.setTitle(getText(R.string.location) + ": "
				+ this.currentPath);

		// Outside the root, the first two rows jump to the root and to the parent. At /sdcard with
		// folders b and a, the rows are /, up, a, b, and currentPaths holds /, /, /sdcard/a,
		// /sdcard/b.
		if (!this.currentPath.equals(SEPARATOR)) {
			item.add(SEPARATOR);
			addRow(SEPARATOR, R.drawable.too_dir);
			this.currentPaths.add(SEPARATOR);

			item.add(getString(R.string.back_up_dir));
			addRow(getString(R.string.back_up_dir), R.drawable.up_dir);
			this.currentPaths.add(f.getParent());
			this.parentPath = f.getParent();
		}
		// Both maps are keyed by directory name, so their values come out in the same sorted order
		// and stay paired. Plain files and hidden names starting with a dot are skipped.
		TreeMap<String, String> dirsMap = new TreeMap<String, String>();
		TreeMap<String, String> dirsPathMap = new TreeMap<String, String>();

		for (File file : files) {
			if ((!file.isDirectory()) || (file.getName().startsWith("."))) {
				continue;
			}
			String dirName = file.getName();
			dirsMap.put(dirName, dirName);
			dirsPathMap.put(dirName, file.getPath());
		}

		// tailMap("") covers every entry, because the empty string sorts before any name.
		item.addAll(dirsMap.tailMap("").values());
		this.currentPaths.addAll(dirsPathMap.tailMap("")
				.values());

		this.adapter = new SimpleAdapter(this, this.items,
				R.layout.file_dialog_row, new String[] { "key", "image" },
				new int[] { R.id.fdrowtext, R.id.fdrowimage });
		for (String ditem : dirsMap.tailMap("").values()) {
			addRow(ditem, R.drawable.img_folder_icon);
		}

		this.adapter.notifyDataSetChanged();
		this.listView.setAdapter(this.adapter);
	}

	private void addRow(String text, int imageResourse) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("key", text);
		row.put("image", Integer.valueOf(imageResourse));
		this.items.add(row);
	}

	/**
	 * Back outside the root moves to the parent and then finishes the activity, consuming the key;
	 * at the root the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!this.currentPath.equals(SEPARATOR)) {
				navigateTo(this.parentPath);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any touch delivered to the activity itself ends it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return false;
	}

	/**
	 * Returns false when dest is null or mkdir fails, for example when the name already exists.
	 */
	private boolean makeDirectory(File dest, String dirName) {
		if ((dest == null)
				|| (!FileFactory
						.createChild(dest.getPath(), dirName).mkdir()))
			return false;
		return true;
	}

	/**
	 * Creates a folder named by folderNameInput inside the listed directory; an empty name does
	 * nothing. On success the listing reloads at targetDir and the position saved for it is
	 * restored. folderNameInput is only set by showNewFolderDialog, which must run first.
	 */
	public void createFolder() {
		if (this.folderNameInput.getText().length() > 0) {
			if (makeDirectory(new File(this.currentPath), this.folderNameInput
					.getText().toString())) {
				Toast.makeText(
						this,
						getString(R.string.operate_ok),
						Toast.LENGTH_SHORT).show();
				if (this.targetDir != null) {

					loadDirectory(this.targetDir.getPath());
				}
				Integer index = scrollPositions.get(this.targetDir.getPath());
				if (index != null) {
					listView.setSelection(index);
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.operate_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a fresh name dialog each time. NewFolderDismissListener shows the main dialog again
	 * whichever way this one closes.
	 */
	public void showNewFolderDialog() {
		View inputView = LayoutInflater.from(this).inflate(
				R.layout.create_new_folder, null);
		this.folderNameInput = ((EditText) inputView
				.findViewById(R.id.fdEditTextFile));
		AlertDialog.Builder inputBuilder = new AlertDialog.Builder(this);

		inputBuilder.setTitle(R.string.default_new_folder_name);
		inputBuilder.setView(inputView);
		inputBuilder.setNegativeButton(R.string.cancel, null);
		inputBuilder.setPositiveButton(R.string.Okay,
				new CreateFolderClickListener(this));

		this.newFolderDialog = inputBuilder.create();

		this.newFolderDialog.setOnDismissListener(new NewFolderDismissListener(
				this));
		this.newFolderDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * item1 is the PDF path shown in the message; item2 is the image path the buttons add to or
	 * remove from the lists; thread runs after any button. The returned dialog is collected, so a
	 * checked box can dismiss all of them.
	 */
	public AlertDialog showConflictDialog(Context ctx, String item1,
			String item2, Runnable thread) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService("layout_inflater");

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.batch_alert_content, null);
		TextView text = (TextView) layout.findViewById(R.id.tv_batch_alert_msg);
		text.setText(item1
				+ " " + ctx.getString(R.string.already_exist));
		// Unit 0 is pixels, matching getDimension, which returns pixels.
		text.setTextSize(0,
				ctx.getResources().getDimension(R.dimen.dialog_content_text_small_size));

		// The button listeners read this box at click time to apply the choice to all remaining
		// conflicts.
		CheckBox cbAlert = (CheckBox) layout.findViewById(R.id.cb_batch_alert);
		cbAlert.setChecked(false);
		cbAlert.setOnCheckedChangeListener(new CheckChangedListener(this));

		cbAlert.setTextSize(0,
				ctx.getResources().getDimension(R.dimen.dialog_content_text_small_size));

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.tip);

		builder.setView(layout);
		builder.setNegativeButton(R.string.cancel, new CancelBatchClickListener(
				this, cbAlert, item2, thread));

		builder.setPositiveButton(R.string.skip, new SkipClickListener(this,
				cbAlert, item2, thread));

		builder.setNeutralButton(R.string.overwrite, new OverwriteClickListener(
				this, cbAlert, item2, thread));

		final AlertDialog dlg = builder.create();
		dlg.show();
		return dlg;
	}

	/**
	 * Image paths to convert to PDF; non-empty only in PDF mode.
	 */
	List<String> pdfPaths = new ArrayList<String>();
	/**
	 * Every conflict dialog shown, so an apply-to-all choice can dismiss them together.
	 */
	List<AlertDialog> alertDialogs = new ArrayList<AlertDialog>();
	/**
	 * Number of conflict dialogs still unanswered. PrintPendingRunnable decrements it and writes
	 * overwriteList when it drops to zero or below.
	 */
	int pendingDialogs = 0;
}
