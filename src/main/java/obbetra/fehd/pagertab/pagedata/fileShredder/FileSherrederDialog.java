/*
 * Runs a directory picker as an activity that shows only an AlertDialog. loadDirectory fills
 * filePaths with the writable entries of one directory, sorted, and puts a new FileListAdapter on
 * the list. FileItemClickListener calls loadDirectory again when a directory row is tapped. OK
 * replaces the current page with a FileShredderPage built from the checked paths. Cancel and the
 * back key just finish the activity.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvolio.file.FileFactory;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

@SuppressLint("NewApi")
public class FileSherrederDialog extends Activity implements
		android.content.DialogInterface.OnClickListener {
	private ListView listView;
	private FileListAdapter adapter;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * The file-system root. currentPath is compared with it to decide whether to add the root and
	 * parent rows.
	 */
	static final String rootPath = File.separator;
	// 用于保存文件路径
	LinkedList<String> filePaths = new LinkedList<String>();
	String currentPath = rootPath;
	private View dialogView;
	/**
	 * Kept as a field so DialogKeyListener can dismiss it.
	 */
	AlertDialog dialog;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (FeApp.getSettings()!=null&&FeApp.getSettings().getThemeSetting() != 1) {
			setTheme(R.style.Transparent_light);
		}

		if (FileLister.getInstance() != null) {
			FileLister.getInstance().refreshOptionsMenu();
		}
		
		if((UpdateChecker.getChannel(this).equals("wangxun"))&&"HDamazon".equals("officialwangxun") ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除全屏特性
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.file_dialog_main_hd, null);
		// The builder and listView must exist before loadDirectory runs, because it sets the
		// builder title and the list adapter.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		listView = (ListView) dialogView.findViewById(R.id.fileListView);
		listView.setOnItemClickListener(new FileItemClickListener(this));
		dialogBuilder.setPositiveButton(getResources().getString(R.string.Okay), this);
		dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), this);
		dialogBuilder.setOnKeyListener(new DialogKeyListener(this));
		// The START_PATH extra chooses the first directory. Without it the picker opens at the
		// root.
		String intentPath = getIntent().getStringExtra("START_PATH");
		loadDirectory(intentPath == null ? rootPath : intentPath);
		// The dialog is created after the first load, so its title already holds the starting
		// path.
		dialog = dialogBuilder.create();
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			// Reads the selection before the activity finishes. It then pops the current page and
			// pushes a shredder page that has those paths pending.
			List<String> pathlist = adapter.getCheckedPaths();
			FileLister.getInstance().getCurrentPage().popPage();
			FileShredderPage fileShredderPage = new FileShredderPage(pathlist);
			FileLister.getInstance().getCurrentPage().pushPage(fileShredderPage);
			finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			finish();
			break;
		default:
			break;
		}

	}

	// 更新文件列表

	final void loadDirectory(String path) {
		this.currentPath = path;
		dialogBuilder.setTitle(this.getText(R.string.location) + ": "
				+ currentPath);
		filePaths.clear();
		File f2 = FileFactory.newFile(currentPath);
		File[] files = f2.listFiles();
		// listFiles returns null for an unreadable path or a non-directory. That is treated as an
		// empty listing.
		if (files == null) {
			files = new File[0];
		}
		for (File file : files) {
			try {
				// Dot-prefixed names are skipped unless the settings allow hidden directories.
				if (!FeApp.getSettings().isShowHiddenDirs()
						&& file.getName().startsWith(".")) {
					continue;
				}
				// Only entries that exist and are writable are offered for shredding.
				if (!file.exists() || !file.canWrite()) {
					continue;
				}
				filePaths.add(file.getPath());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (filePaths != null && filePaths.size() > 0) {
			Collections.sort(filePaths, new FileComparator(this));
		}
		// Added after sorting so the shortcuts stay at positions 0 and 1. For "/sdcard/Music" the
		// list starts "/", "/sdcard", then the sorted entries.
		if (!currentPath.equals(rootPath)) {
			filePaths.addFirst(f2.getParent());
			filePaths.addFirst(rootPath);

		}
		// A new adapter resets every checkbox to unchecked for the new directory.
		adapter = new FileListAdapter(this, filePaths);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);

	}

}
