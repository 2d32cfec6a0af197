/*
 * Lists the backed-up APK files in the configured backup directory, grouped by the package name
 * read from each archive, and lets the user open one package to see all its backups. gotoDir with
 * all_app_path rebuilds the static fileMap and fileList, which every instance shares; a numeric
 * path then selects one group. The position-based getters and the selection methods read pathMode
 * to decide whether a position is a group index, which resolves to that group's newest file, or an
 * index inside the open group. Restoring installs the selected APKs on a background task, and
 * deleting removes each APK together with its sibling .zip.
 */
package obbetra.fehd.dataprovider.GCloud.localGCloud;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.java.BackgroudTask.BackgroudCallbacks;
import com.valvolio.java.BackgroudTask.BackgroudTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.dataprovider.FeLogicFileDataProvider;
import obbetra.fehd.dataprovider.FeLogicFileFactory;
import obbetra.fehd.dataprovider.GCloud.GCloud;
import obbetra.fehd.dataprovider.base.LegacyDataProviderBase;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.PasteboardDataProvider;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.settings.FileExpertSettings;
import obbetra.fehd.toolbar.GCloudToolbarClient;
import obbetra.fehd.util.FeDialog;
import obbetra.fehd.util.FePackage;
import obbetra.fehd.util.FeUtil;

public class BackAppListDataProvider extends LegacyDataProviderBase implements
FilenameFilter, PasteboardDataProvider, FeLogicFileDataProvider {

	/**
	 * Path value meaning the top level, where each row is one package group; any other path is
	 * parsed as a group index.
	 */
	public static final String						all_app_path	= "app_list";

	/**
	 * Package name to its backup APKs, filled by gotoDir; static, so every instance, including the
	 * filter instance, sees the same map.
	 */
	private static Map<String, List<File>>			fileMap			= new HashMap<String, List<File>>();
	/**
	 * The groups from fileMap.values(), in HashMap iteration order; a row position at top level
	 * indexes this list.
	 */
	private static List<List<File>>					fileList		= new ArrayList<List<File>>();
	// Either all_app_path (one entry per package) or the index of a package's backup list
	private String									pathMode		= all_app_path;
	/**
	 * Suffix that accept() matches; empty for page instances.
	 */
	private String									extension		= "";

	/**
	 * Filter-only instance: gotoDir builds one with ".apk" to pass to listFiles; it has no page
	 * data or toolbar.
	 */
	public BackAppListDataProvider(String extension) {

		this.extension = extension;
	}

	public BackAppListDataProvider(LegacyPageData<?> pageData,
			DataViewProvider dataViewProvider) {
		super(pageData, (LegacyDataViewProviderBase) dataViewProvider);
		setToolbarClient(new GCloudToolbarClient(this));
	}

	@Override
	public int gotoDir(String path, BrowserCallback mode) {
		FileExpertSettings settings = FeApp.getSettings();
		String backUpPath = FePackage.getBackupPath(settings);
		// pathMode is set before any check, so it keeps the requested path even when -1 is
		// returned or the index turns out invalid.
		pathMode = path;
		if (TextUtils.isEmpty(backUpPath)) {
			return -1;
		} else if (all_app_path.equals(path)) {
			if (fileMap == null) {
				fileMap = new HashMap<String, List<File>>();
			} else {
				// The static collections are emptied on every top-level visit, so a deleted backup
				// disappears only after this rescan.
				fileMap.clear();
			}
			if (fileList == null) {
				fileList = new ArrayList<List<File>>();
			} else {
				fileList.clear();
			}
			File allFile = new File(backUpPath);
			// A missing backup directory gives 0 rows, with the collections already cleared.
			if (allFile == null || !allFile.exists()) {
				return 0;
			} else {
				File[] apkFiles = allFile
						.listFiles(new BackAppListDataProvider(".apk"));
				if (apkFiles == null || apkFiles.length < 1) {
					return 0;
				}

				PackageManager pm = getLister().getPackageManager();
				for (File file : apkFiles) {

					// Reads package info from the archive file without installing it; an APK that
					// cannot be parsed returns null and is skipped.
					PackageInfo pi = pm.getPackageArchiveInfo(file.getPath(),
							PackageManager.GET_ACTIVITIES);

					if (pi == null || pm == null) {
						continue;
					}
					pi.applicationInfo.sourceDir = file.getPath();
					pi.applicationInfo.publicSourceDir = file.getPath();
					String packageName = pi.packageName;

					// Group the backed up apks by package name
					if (!fileMap.containsKey(packageName)) {
						List<File> tempList = new ArrayList<File>();
						tempList.add(file);
						fileMap.put(packageName, tempList);

					} else {
						List<File> tempList = fileMap.get(packageName);
						if (tempList != null) {
							tempList.add(file);
						}
					}
				}
				if (!fileMap.isEmpty()) {
					fileList.addAll(fileMap.values());

				}
				if (fileList != null && fileList.size() > 0) {

					Comparator<File> comparator = new timeComparator();
					if (comparator != null) {
						for (List<File> tempList : fileList) {
							// After sorting, index 0 of each group is its newest file, which the
							// top-level getters show.
							Collections.sort(tempList, comparator);
						}

					}
				}
				// Row count for the top level; it equals the number of distinct package names that
				// were read.
				return fileList.size();
			}
		} else {
			int posi = 0;
			try {
				// Example: path "1" opens the second group and returns its size.
				posi = Integer.parseInt(path);
			} catch (Exception e) {
				// A non-numeric path falls back to top level but returns the current size without
				// rescanning.
				pathMode = all_app_path;
				if (fileList == null) {
					fileList = new ArrayList<List<File>>();
				}
				return fileList.size();
			}
			List<File> fList = fileList.get(posi);
			return fList == null ? 0 : fList.size();
		}
	}

	public String getPathMode() {
		return pathMode;

	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(extension);
	}

	@Override
	public boolean isNeedBackgroudRunning() {
		return false;
	}

	@Override
	public int getHandleMode() {

		return 87;
	}

	/**
	 * Top level: the group's newest file; group mode: the file at posi in the open group. Any
	 * out-of-range index or parse error yields null.
	 */
	public File getFileByPosi(int posi) {

		if (fileList == null) {
			return null;
		}
		try {
			if (pathMode.equals(all_app_path)) {
				List<File> list = fileList.get(posi);
				if (list != null && list.size() > 0) {
					return list.get(0);
				}
			} else {
				int posiN = Integer.parseInt(pathMode);
				List<File> fList = fileList.get(posiN);
				if (fList != null && fList.size() > posi) {
					return fList.get(posi);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public List<String> getContentsNames() {
		List<String> nameList = new ArrayList<String>();
		if (fileList == null) {
			return nameList;
		}
		// Top level lists one name per group, the newest file's; group mode lists every file in
		// the open group.
		if (pathMode.equals(all_app_path)) {
			for (List<File> fList : fileList) {
				if (fList != null && fList.get(0) != null) {
					nameList.add(fList.get(0).getName());
				}
			}
		} else {
			int posi = Integer.parseInt(pathMode);
			List<File> fList = fileList.get(posi);
			if (fList != null) {
				for (File file : fList) {
					nameList.add(file.getName());
				}
			}
		}

		return nameList;
	}

	@Override
	public String getName(int posi) {
		if (fileList == null) {
			return null;
		}
		try {
			if (pathMode.equals(all_app_path)) {
				List<File> list = fileList.get(posi);
				if (list != null && list.size() > 0) {
					return list.get(0).getName();
				}
			} else {
				int posiN = Integer.parseInt(pathMode);

				List<File> fList = fileList.get(posiN);
				if (fList != null && fList.size() > posi) {
					return fList.get(posi).getName();
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		CheckedTextView ctv_select_btn = null;
		// List mode 1 uses a different checkbox id than the other layouts.
		if (getListMode() == 1) {
			ctv_select_btn = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		} else {
			ctv_select_btn = (CheckedTextView) v.findViewById(R.id.ctv_select);
		}
		// A long click only ever checks an item; it never unchecks it.
		if (!ctv_select_btn.isChecked()) {
			setChecked(position, true);

			ctv_select_btn.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		if (fileList != null && fileList.size() > position
				&& pathMode.equals(all_app_path)) {
			// Only top-level rows open: position 3 becomes path "3", which gotoDir treats as the
			// group index; 87 matches getHandleMode.
			mPageData.gotoDirGeneric(position + "", 87);
		}
	}

	public void restore() {
		// Taken on the calling thread before the task starts, so later selection changes do not
		// affect what is restored.
		final Set<Object> apps = getSelectedDataSnapshot();
		BackgroudTask task = new BackgroudTask(new BackgroudCallbacks() {

			@Override
			public void onStart(BackgroudTask task) {
				task.setText(
						mLister.getString(R.string.restore_local_app_ing),
						mLister);

			}

			@Override
			public void onEnd(BackgroudTask task) {
				FeDialog.showTipDialog(mLister, R.string.tip,
						R.string.restore_local_app_finished);

			}

			@Override
			public void onCancel(BackgroudTask task) {
			}

			@Override
			public void doWork(BackgroudTask task) {

				PackageManager pm = getLister().getPackageManager();

				// Scratch directory passed to GCloud.installApk together with a data archive;
				// delete is attempted before mkdirs when it already exists.
				File fileCache = new File(FeUtil.getTempDirName()
						+ "/.cacheBackData");
				if (!fileCache.exists()) {

					fileCache.mkdirs();
				} else {
					fileCache.delete();
					fileCache.mkdirs();
				}

				for (Object object : apps) {
					try {
						File file = (File) object;
						// The data archive is the APK path with ".apk" replaced by ".zip", e.g.
						// /b/x.apk gives /b/x.zip.
						File fileData = new File(file.getPath().replace(
								".apk", ".zip"));
						if (!fileData.exists()) {
							// Without a data archive only the APK is passed.
							GCloud.installApk(file.getPath(), null, null, null);
						} else {
							PackageInfo pi = pm.getPackageArchiveInfo(
									file.getPath(), PackageManager.GET_ACTIVITIES);

							if (pi == null || pm == null) {
								continue;
							}
							pi.applicationInfo.sourceDir = file.getPath();
							pi.applicationInfo.publicSourceDir = file.getPath();
							String packageName = pi.packageName;

							// With a data archive the package name read from the APK is passed
							// along with the archive and cache paths.
							GCloud.installApk(file.getPath(),
									file.getPath().replace(".apk", ".zip"),
									fileCache.getPath(), packageName);
						}

					} catch (Exception e) {
					}

				}

			}
		}, true, false, true, false);

		task.start(mLister);
	}

	/**
	 * Returns the selected files: at top level one newest file per selected group, in group mode
	 * the chosen files. Any exception ends the loop and returns whatever was collected so far.
	 */
	@Override
	public Set<Object> getSelectedDataSnapshot() {

		if (fileList == null) {
			return null;
		}

		Set<Object> objs = new HashSet<Object>();
		Set<Integer> selection;
		selection = getMulResult();

		try {
			if (pathMode.equals(all_app_path)) {
				for (Integer posi : selection) {
					List<File> list = fileList.get(posi);
					if (list != null && list.size() > 0) {
						objs.add(list.get(0));
					}
				}
			} else {

				int posiN = Integer.parseInt(pathMode);

				List<File> fList = fileList.get(posiN);

				for (Integer posi : selection) {

					if (fList != null && fList.size() > 0) {

						objs.add(fList.get(posi));
					}
				}
			}
		} catch (Exception e) {
		}
		return objs;

	}

	public void removeFromLocalData() {

		Set<Integer> selection;
		if (fileList == null) {
			return;
		}
		selection = getMulResult();

		try {
			// At top level a selected row deletes every backup in that group; fileList is not
			// updated until the next top-level gotoDir.
			if (pathMode.equals(all_app_path)) {
				for (Integer posi : selection) {
					List<File> list = fileList.get(posi);
					if (list != null && list.size() > 0) {
						for (File file : list) {
							deleteFile(file);
						}

					}
				}
			} else {

				int posiN = Integer.parseInt(pathMode);
				List<File> fList = fileList.get(posiN);
				// Collect first so removing entries does not shift the selected indexes
				List<File> selected = new ArrayList<File>();
				for (Integer posi : selection) {

					if (fList != null && fList.size() > posi) {
						selected.add(fList.get(posi));
					}
				}
				for (File file : selected) {
					deleteFile(file);
					// Group mode also drops the entries from the open group so its row count
					// shrinks right away.
					fList.remove(file);
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Removes the APK and, if present, its matching .zip data archive.
	 */
	public void deleteFile(File file) {
		if (file != null) {
			File fileData = new File(file.getPath().replace(".apk", ".zip"));
			if (fileData != null && fileData.exists()) {
				fileData.delete();

			}
			file.delete();
		}
	}

	public void removeSelected() {

		// Empties the set returned by getMulResult by iterating and removing each entry.
		Set<Integer> indexs = getMulResult();
		if (indexs == null || indexs.isEmpty()) {
			return;
		}
		Iterator<Integer> ite = indexs.iterator();
		while (ite.hasNext()) {
			ite.next();
			ite.remove();

		}
	}

	@Override
	public Object getSinglePasteDataCopy(int posi) {
		// Pasting copies the same logic file that getWritableLogicFile resolves for this position.
		return getWritableLogicFile(posi);
	}

	@Override
	public String getPath(int posi) {
		if (fileList == null) {
			return null;
		}
		try {
			if (pathMode.equals(all_app_path)) {
				List<File> list = fileList.get(posi);
				if (list != null && list.size() > 0) {
					return list.get(0).getPath();
				}
			} else {
				int posiN = Integer.parseInt(pathMode);
				List<File> fList = fileList.get(posiN);
				if (fList != null && fList.size() > posi) {
					return fList.get(posi).getPath();
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public String getReadablePath() {
		return null;
	}

	@Override
	public FeLogicFile getWritableLogicFileFromFullPath(String path) {
		return null;
	}

	/**
	 * Uses the same position rules as getPath and wraps the resolved path with FeLogicFileFactory.
	 */
	@Override
	public FeLogicFile getWritableLogicFile(int posi) {
		if (fileList == null) {
			return null;
		}
		try {
			if (pathMode.equals(all_app_path)) {
				List<File> list = fileList.get(posi);
				if (list != null && list.size() > 0) {
					return FeLogicFileFactory.getFeLogicFile(list.get(0)
							.getPath());
				}
			} else {
				int posiN = Integer.parseInt(pathMode);
				List<File> fList = fileList.get(posiN);
				if (fList != null && fList.size() > posi) {
					return FeLogicFileFactory.getFeLogicFile(fList.get(posi)
							.getPath());
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	@Override
	public FeLogicFile getWritableLogicFile(Object obj) {
		return null;
	}

	@Override
	public FeLogicFile getCurrentPathLogicFile() {
		return null;
	}

	// Newest file first
	protected class timeComparator implements Comparator<File> {
		public int compare(File f1, File f2) {

			long d1 = f1.lastModified();
			long d2 = f2.lastModified();

			Date date1 = new Date(d1);
			Date date2 = new Date(d2);

			// Reversed comparison: files modified at 100 and 200 sort as 200, then 100.
			return date2.compareTo(date1);
		}
	}

}
