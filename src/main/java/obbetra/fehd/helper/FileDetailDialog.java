/*
 * Builds and shows a details dialog for either one file entry or a set of selected entries, and
 * keeps its views and labels in static fields so background workers can write results into them.
 * Each show path first runs createDialog, which inflates a fresh layout, loads the label strings,
 * binds the views and clears the shared cancelled flag. The fill step then sets "computing"
 * placeholders and starts SizeThread and, for a single file, Md5Thread. Those threads post
 * SizeUpdateTask and Md5UpdateTask to the UI thread, which overwrite the placeholders; dismissing
 * the dialog sets cancelled so the workers stop and skip their updates.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;

public class FileDetailDialog {
	private static ImageView pathIcon;
	private static String typeLabel;
	private static String nameLabel;
	private static String sizeLabel;
	private static String containLabel;
	/**
	 * Package-visible because SizeUpdateTask prefixes the formatted date with it.
	 */
	static String editTimeLabel;
	private static String multipleFileText;
	private static String pathLabel;
	/**
	 * Package-visible because Md5UpdateTask prefixes the digest with it.
	 */
	static String md5Label;

	private static LinearLayout nameRow;
	private static LinearLayout containRow;
	private static LinearLayout timeRow;
	private static LinearLayout pathRow;
	private static LinearLayout md5Row;

	private static TextView nameText;
	private static TextView typeText;
	/**
	 * These package-visible views are the targets the update tasks write into from the UI thread.
	 */
	static TextView containText;
	static TextView sizeText;
	static TextView editTimeText;
	private static TextView pathText;
	static TextView md5Text;
	
	
	private static Button pathCopyButton;  // 复制路径
	private static Button copyButton;      // 复制当前文件	

	/**
	 * Only the most recently created dialog is held; each createDialog replaces this and every
	 * bound view.
	 */
	private static AlertDialog dialog;
	private static View dialogView;
	private static ImageView secondLineIcon;
	/**
	 * Shared with the worker threads: cleared whenever a dialog is created, set on dismissal, and
	 * polled by SizeThread and Md5Thread to abort and to skip posting results.
	 */
	static final AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * The layout must be inflated before bindViews looks views up in it, and the labels must be
	 * loaded before fill code concatenates them; clearing cancelled last re-arms the workers after
	 * an earlier dismissal left it true.
	 */
	private static void createDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_file_detail, null);		
		loadLabels(context);
		bindViews();

		dialog.setOnDismissListener(new DetailDismissListener());
		cancelled.set(false);
	}

	// 载入详细参数对话框标签
	private static void loadLabels(Context context) {
		// Each label gets a full-width colon appended, so fill code only concatenates the value,
		// for example the name label followed by the entry's name.
		nameLabel = context.getString(R.string.web_name) + "：";
		typeLabel = context.getString(R.string.itemtype) + "：";
		sizeLabel = context.getString(R.string.web_size) + "：";
		multipleFileText = context.getString(R.string.multiple_file);
		containLabel = context.getString(R.string.file_contain) + "：";
		editTimeLabel = context.getString(R.string.file_edit_time) + "：";
		pathLabel = context.getString(R.string.path) + "：";
		// Unlike the others this label is fixed text rather than a string resource, and it uses an
		// ASCII colon and a space.
		md5Label = "MD5: ";
	}
	

	
	// 绑定详细参数对话框元素
	private static void bindViews() {
		// Every lookup targets the freshly inflated dialogView; the casts rely on the
		// dialog_file_detail layout declaring these ids with matching widget types, or a
		// ClassCastException is thrown.
		nameRow = (LinearLayout)dialogView.findViewById(R.id.file_name);
		containRow = (LinearLayout)dialogView.findViewById(R.id.file_contain);
		timeRow = (LinearLayout)dialogView.findViewById(R.id.file_time);
		pathRow = (LinearLayout)dialogView.findViewById(R.id.file_path);
		md5Row = (LinearLayout)dialogView.findViewById(R.id.file_md5);

		nameText = (TextView)dialogView.findViewById(R.id.file_name_content);
		typeText = (TextView)dialogView.findViewById(R.id.file_type_content);
		containText = (TextView)dialogView.findViewById(R.id.file_contain_content);
		sizeText = (TextView)dialogView.findViewById(R.id.file_size_content);
		editTimeText = (TextView)dialogView.findViewById(R.id.file_edit_time);
		pathText = (TextView)dialogView.findViewById(R.id.file_path_content);
		md5Text = (TextView)dialogView.findViewById(R.id.file_md5_content);
		pathCopyButton = (Button)dialogView.findViewById(R.id.file_path_copy);
		copyButton = (Button)dialogView.findViewById(R.id.file_copy);
		secondLineIcon = (ImageView)dialogView.findViewById(R.id.file_detail_second_line);
		pathIcon = (ImageView)dialogView.findViewById(R.id.img_path);
	}

	/**
	 * Shows totals for several selected entries inside dirItem. SizeThread gets countOnly false,
	 * so each selected entry is counted once as a file or a folder, and the contain label as
	 * prefix, so the count row is filled.
	 */
	public static void showMultiple(FileDataProvider dirItem, FileEntry[] fileItems, FileLister parent) {
		createDialog(parent);

		// 文件类型-多个文件
		typeText.setText(typeLabel + multipleFileText);
		
		// 显示文件个数
		containRow.setVisibility(View.VISIBLE);
		containText.setText(containLabel + parent.getString(R.string.computing) + "...");
		
		// 显示文件大小
		sizeText.setText(sizeLabel + parent.getString(R.string.computing) + "...");
		// Views are already bound at this point, so an update that arrives early still has its
		// targets.
		new SizeThread(fileItems, sizeLabel, containLabel, parent, false).start();

		pathRow.setVisibility(View.VISIBLE);
		copyButton.setVisibility(View.VISIBLE);
		// The copy button passes dirItem to FileUtils.setClipboardSelection, not the entries array
		// built by the caller.
		copyButton.setOnClickListener(new ItemActionListener(dirItem));

		// 显示文件路径
		if (dirItem instanceof FileListDataProvider) {
			pathIcon.setVisibility(View.VISIBLE);
			pathText.setVisibility(View.VISIBLE);
			pathText.setText(pathLabel + dirItem.getCurrentPath());

			pathCopyButton.setVisibility(View.VISIBLE);
			pathCopyButton.setOnClickListener(new CopyPathListener(parent, dirItem));
		}

		dialog.setTitle(R.string.detail);
		dialog.setView(dialogView);
		dialog.show();
	}
	
	/**
	 * Single-entry variant: fillEntry picks file or folder rows and starts the workers before the
	 * dialog is shown.
	 */
	public static void showEntry(FileEntry fileItem, FileLister parent) {
		createDialog(parent);

		fillEntry(fileItem, parent);

		dialog.setTitle(R.string.detail);
		dialog.setView(dialogView);
		dialog.show();
	}
	
	/**
	 * Only acts when the provider both tracks selected positions and resolves positions to
	 * entries; with a null or empty selection nothing is shown.
	 */
	public static void show(FileDataProvider fileService, FileLister parent) {
		if (fileService instanceof BaseListProvider && fileService instanceof EntryResolver) {
			Set<Integer> list = ((BaseListProvider)fileService).getSelectedPositions();
			if (list != null && !list.isEmpty()) {
				EntryResolver resolver = (EntryResolver)fileService;
				FileEntry[] selectedEntries = new FileEntry[list.size()];
				int i = 0;
				// Entries follow the set's iteration order, for example positions {2, 5} give an
				// array holding the entries at 2 and 5.
				for (Integer position : list) {
					selectedEntries[i++] = resolver.getEntryAt(position.intValue());
				}
				showMultiple(fileService, selectedEntries, parent);
			}
		}
	}

	/**
	 * True means a file, which adds the MD5 row and the second-line icon; false means a folder,
	 * which adds the contents row. Nothing is hidden here, so rows not touched keep the layout's
	 * own visibility.
	 */
	private static void setRowsVisible(boolean value) {
		nameRow.setVisibility(View.VISIBLE);
		timeRow.setVisibility(View.VISIBLE);
		pathRow.setVisibility(View.VISIBLE);
		pathIcon.setVisibility(View.VISIBLE);
		pathText.setVisibility(View.VISIBLE);
		pathCopyButton.setVisibility(View.VISIBLE);
		copyButton.setVisibility(View.VISIBLE);
		
		if (!value) {
			containRow.setVisibility(View.VISIBLE);  // 如果是文件夹，显示文件夹内容
		} else {
			md5Row.setVisibility(View.VISIBLE);   // 如果是文件则去掉显示文件内容，显示计算文件MD5
			secondLineIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private static void fillEntry(FileEntry fileItem, FileLister parent) {
	
		int type = fileItem.getType();
		// Type 0 is handled as a file and any other type as a folder, the same test
		// SizeThread.sizeOf uses.
		if (type == 0) {
			// 文件
			setRowsVisible(true);
			// 显示文件大小
			sizeText.setText(sizeLabel + parent.getString(R.string.computing) + "...");
			
			// 显示文件类型-文件
			typeText.setText(typeLabel + parent.getString(R.string.file));

			// countOnly true sets SizeThread's current entry, which lets SizeUpdateTask fill the
			// edit-time row; the null prefix leaves the contents row alone, as a file has none.
			new SizeThread(new FileEntry[] { fileItem }, sizeLabel, null, parent, true).start();
			// 计算文件MD5
			startMd5(parent, fileItem);
			md5Text.setText(md5Label + parent.getString(R.string.computing) + "...");
			
		} else {
			setRowsVisible(false);

			// 显示文件夹内容
			containText.setText(containLabel + parent.getString(R.string.computing) + "...");
			
			// 显示文件夹大小
			sizeText.setText(sizeLabel + parent.getString(R.string.computing) + "...");
			
			// 显示文件夹类型-文件夹
			typeText.setText(typeLabel + parent.getString(R.string.folder_name));

			// For a folder, countOnly true makes SizeThread count the folder's direct children
			// into files and folders, and the contain prefix lets the update fill the contents
			// row.
			new SizeThread(new FileEntry[] { fileItem }, sizeLabel, containLabel, parent, true).start();
		}

		// 显示文件修改日期
		editTimeText.setText(editTimeLabel + parent.getString(R.string.computing) + "...");
		
		// 显示文件名称
		nameText.setText(nameLabel + fileItem.getName());

		// 显示文件路径
		pathText.setText(pathLabel + fileItem.getFullPath());
		pathCopyButton.setOnClickListener(new CopyEntryPathListener(parent, fileItem));
		copyButton.setOnClickListener(new EntryActionListener(fileItem));
	}
	
	/**
	 * The hash runs on its own thread reading the entry's stream, and that thread checks the
	 * cancelled flag so it gives up once the dialog is dismissed.
	 */
	private static void startMd5(FileLister parent, final FileEntry fileItem) {
		new Md5Thread(fileItem, parent).start();
	}
}
