/*
 * Shows the downloader service's tasks as one flat list: a header, the unfinished downloads, a
 * second header, then the finished ones. gotoDir refreshes both lists from DownloaderService's
 * maps and returns the row count. The position-based methods dereference these lists, so gotoDir
 * must have run first. With U unfinished tasks, position 0 and U+1 are headers, 1..U are
 * unfinished and U+2 onward are finished. Only finished rows yield files for selection, paste and
 * file lookups, while clicks on unfinished rows change task state through the service.
 */
package obbetra.fehd.dataprovider.clss.downloader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.downloader.DownloadMain;
import com.valvolio.downloader.DownloaderService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.dataprovider.FeLogicFileDataProvider;
import obbetra.fehd.dataprovider.FeLogicFileFactory;
import obbetra.fehd.dataprovider.base.LegacyDataProviderBase;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.PasteboardDataProvider;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.toolbar.FileDownloaderToolbarClient;
import obbetra.fehd.util.FePackage;
import obbetra.fehd.util.FileOperator;
import obbetra.fehd.util.ServerController;

public class FileDownloaderProvider extends LegacyDataProviderBase implements
		FeLogicFileDataProvider, PasteboardDataProvider {

	/**
	 * Counts the two header rows; gotoDir adds it to the row total and getDataCount subtracts it
	 * from the base count.
	 */
	public final static int NumOfFixedItem = 2;

	private List<DownloadMain> unFinishedList;
	private List<DownloadMain> finishedList;
	/**
	 * Holds the finished tasks' ids in the same order as finishedList.
	 */
	private List<String> finishedIdList;

	public FileDownloaderProvider(LegacyPageData<?> pageData, DataViewProvider dataViewProvider) {
		super(pageData, (LegacyDataViewProviderBase) dataViewProvider);
		init();
	}

	@Override
	public int getListMode() {
		return 1;
	}

	/**
	 * True when any selected position is at most U, which includes header 0; e.g. U=2 gives true
	 * for {1,5} and false for {4}.
	 */
	public boolean hasUnFinishItem() {
		boolean out = false;
		Set<Integer> set = getMulResult();
		for (Integer index : set) {
			if (index <= unFinishedList.size()) {
				out = true;
			}
		}

		return out;
	}

	private void init() {
		setToolbarClient(new FileDownloaderToolbarClient(this));
	}

	public List<DownloadMain> getUnFinishedDownloads() {
		return unFinishedList;
	}

	public List<DownloadMain> getFinishedDownloads() {
		return finishedList;
	}
	
	public List<String> getFinishedIdList(){
		return finishedIdList;
	}

	@Override
	public int gotoDir(String path, BrowserCallback mode) {

		getdata();

		// The service is started only when there is unfinished work and it is not already running.
		if (unFinishedList.size() > 0	&& !ServerController.isDownloadServerStarted()) {
			ServerController.startDownloadService(FileLister.getInstance(), null, null, 0L, 0, "");
			}
		// With U=3 and F=2 this returns 7 rows: two headers plus five tasks.
		return unFinishedList.size() + finishedList.size() + NumOfFixedItem;
	}

	@Override
	public int getDataCount() {
		return super.getDataCount() - NumOfFixedItem;
	}

	/**
	 * Rebuilds the lists in place from the service's maps, in map value order, so list references
	 * handed out by the getters see each refresh.
	 */
	private void getdata() {

		if (unFinishedList == null) {
			unFinishedList = new ArrayList<DownloadMain>();
		}
		Map<String, DownloadMain> unfinishedMap = DownloaderService.getUnFinishedMap();
		// An empty map empties the list; a non-empty one replaces its whole content.
		if (unfinishedMap.size() == 0) {
			unFinishedList.clear();
		}
		if (unfinishedMap != null && unfinishedMap.size() > 0) {
			unFinishedList.clear();
			Collection<DownloadMain> mainCollection = unfinishedMap.values();
			unFinishedList.addAll(mainCollection);
		}

		if (finishedList == null) {
			finishedList = new ArrayList<DownloadMain>();
		}

		if (finishedIdList == null) {
			finishedIdList = new ArrayList<String>();
		}

		Map<String, DownloadMain> finishedMap = DownloaderService.getFinishedMap();
		if (finishedMap.size() == 0) {
			finishedList.clear();
			finishedIdList.clear();
		}
		if (finishedMap != null && finishedMap.size() > 0) {
			finishedList.clear();
			finishedIdList.clear();
			Collection<DownloadMain> mainCollection = finishedMap.values();
			// Ids are appended in the same loop so finishedIdList stays index-aligned with
			// finishedList.
			for (DownloadMain downloadMain : mainCollection) {
				finishedList.add(downloadMain);
				finishedIdList.add(downloadMain.getId());
			}
		}
	}

	@Override
	public boolean isNeedBackgroudRunning() {
		return false;
	}

	@Override
	public int getHandleMode() {
		return 77;
	}

	@Override
	public Set<Object> getSelectedDataSnapshot() {

		// Null until gotoDir has loaded the lists for the first time.
		if (unFinishedList == null || finishedList == null) {
			return null;
		}

		Set<Object> set = new HashSet<Object>();

		Set<Integer> selection = getMulResult();

		// Only finished rows contribute; with U=3 the selection {0,2,4,5} skips 0 and 4 as headers
		// and 2 as unfinished, and maps 5 to finishedList index 0.
		for (Integer position : selection) {

			if (position == 0) { // unfinish title
				continue;
			}
			if (position == unFinishedList.size() + 1) { // finished title
				continue;
			}

			// This runs after both header checks, so it catches exactly positions 1..U.
			if (position < unFinishedList.size() + 2) { // unfinish item
				continue;
			}

			int index = position - unFinishedList.size() - 2;

			DownloadMain finished = finishedList.get(index);
			if (finished != null) {
				set.add(finished);
			}
		}
		return set;
	}

	@Override
	public Object getSinglePasteDataCopy(int index) {
		// Accepts positions U+1 through U+F+1; the header at U+1 falls through to
		// getWritableLogicFile, which returns null for it.
		if (index > unFinishedList.size() && index <  finishedList.size() + unFinishedList.size() + 2) {
			return getWritableLogicFile(index);
		} else {
			return null;
		}
	}

	@Override
	public List<String> getContentsNames() {
		List<String> names = new ArrayList<String>();
		names.add(getLister().getString(R.string.downloading_file) + " ("	+ unFinishedList.size() + ")");
		for (DownloadMain task : unFinishedList) {
			names.add(task.getFileName());
		}

		names.add(getLister().getString(R.string.already_downloding) + " ("	+ finishedList.size() + ")");
		for (DownloadMain file : finishedList) {
			names.add(file.getFileName());
		}

		return names;
	}

	@Override
	public String getName(int index) {
		String s = null;

		// Index 0 must be tested before the "<= U" branch, because 0 also satisfies that bound.
		if (index == 0) {
			s = getLister().getString(R.string.downloading_file) + " (" + unFinishedList.size() + ")";
		} else if (index == unFinishedList.size() + 1) {
			s = getLister().getString(R.string.already_downloding) + " ("	+ finishedList.size() + ")";
		} else if (index <= unFinishedList.size()) {
			s = unFinishedList.get(index - 1).getFileName();
		} else if (index >= unFinishedList.size() + 2) {
			DownloadMain main = finishedList.get(index - unFinishedList.size()	- 2);

			// For a finished APK the name becomes "label versionName.apk" when the archive parses,
			// otherwise the stored file name.
			if (FileOperator.isApkPackage(main.getFileName())) {
				String perfredName = getApkDesc(main.getSaveAsPath());
				s = perfredName != null ? perfredName + ".apk" : main.getFileName();
			} else {
				s = main.getFileName();
			}
		}
		return s;
	}

	@Override
	public String getPath(int index) {
		String s = null;
		// Only finished rows have a path; headers and unfinished rows yield null.
		if (index > unFinishedList.size() + 1) {
			if (index >= unFinishedList.size() + 2) {
				int i = index - unFinishedList.size() - 2;
				s = finishedList.get(i).getSaveAsPath();
			}
		}
		return s;
	}

	@Override
	public String getReadablePath() {
		return null;
	}

	@Override
	public FeLogicFile getWritableLogicFileFromFullPath(String path) {
		return null;
	}

	@Override
	public FeLogicFile getWritableLogicFile(int index) {
		FeLogicFile file = null;

		// Headers and unfinished rows fall into the empty branches and return null.
		if (index == 0) {
		} else if (index == unFinishedList.size() + 1) {
		} else if (index <= unFinishedList.size() + 1) {
		} else if (index >= unFinishedList.size() + 2) {
			int i = index - unFinishedList.size() - 2;
			DownloadMain main = finishedList.get(i);
			if (main != null) {
				file = FeLogicFileFactory.getFeLogicFile(main.getSaveAsPath());
			}
		}

		return file;
	}

	@Override
	public FeLogicFile getWritableLogicFile(Object obj) {
		if (obj instanceof DownloadMain) {
			DownloadMain main = (DownloadMain) obj;
			if (main != null) {
				return FeLogicFileFactory.getFeLogicFile(main.getSaveAsPath());
			}
		}
		return null;
	}

	@Override
	public FeLogicFile getCurrentPathLogicFile() {
		return null;
	}

	/**
	 * Returns "label versionName" from the archive, or null when the package manager cannot parse
	 * it.
	 */
	private String getApkDesc(String path) {
		PackageManager pm = getLister().getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES
				| PackageManager.GET_META_DATA);

		String s = null;

		if (pi != null && pm != null) {
			pi.applicationInfo.sourceDir = path;
			pi.applicationInfo.publicSourceDir = path;

			s = pm.getApplicationLabel(pi.applicationInfo).toString() + " " + pi.versionName;
		}
		return s;
	}
	
	/**
	 * Compares the installed versionCode with the archive's. A higher installed code gives the
	 * newer-installed text, an equal one the already-installed text, and a lower one or no
	 * installation the install text; e.g. installed 5 against archive 3 gives the newer-installed
	 * text. NameNotFoundException leaves null.
	 */
	public String  getApkInfo(String filePath) {
		String s = null;
		PackageManager pm = getLister().getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			if (FePackage.isPackageInstalled(pi.packageName, pm)) {
				try {
					PackageInfo opi = pm.getPackageInfo(pi.packageName, 0);
					if (opi.versionCode > pi.versionCode) {
						s = getLister().getString(R.string.newer_version_installed);
					} else if(opi.versionCode == pi.versionCode){
						s = getLister().getString(R.string.already_installed);
					}else{
						s = getLister().getString(R.string.newer_version_install);
					}
				} catch (PackageManager.NameNotFoundException e) {
					// 未安装
				}
			} else {
				s = getLister().getString(R.string.newer_version_install);
			}
		}
		return s;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Header rows ignore clicks.
		if (position == 0 || position == unFinishedList.size() + 1) {
			return;
		}
		if (position <= unFinishedList.size()) {

			int index = position - 1;
			DownloadMain downloadingMain = unFinishedList.get(index);
			// State 0 stops the task; states 1, 4 and 7 restart it; state 3 starts a waiting task;
			// any other state does nothing.
			switch (downloadingMain.getCurState()) {
			case 0:// start
				DownloaderService.stopBackgroudTask(false,downloadingMain.getId(), downloadingMain.getReasourceUrl());
				break;
			case 1:// stop
				DownloaderService.restartBackgroudTask(downloadingMain.getId(), downloadingMain.getReasourceUrl());
				break;
			case 3:// waiting
				DownloaderService.witingGoStartDownload(downloadingMain.getId(), downloadingMain.getReasourceUrl());
				break;
			case 4:// IO异常
				DownloaderService.restartBackgroudTask(downloadingMain.getId(), downloadingMain.getReasourceUrl());
				break;
			case 7:// WIFI关闭
				DownloaderService.restartBackgroudTask(downloadingMain.getId(), downloadingMain.getReasourceUrl());
				break;
			
			}
			
		} else {
			if (position >= unFinishedList.size() + 2) {
				int index = position - unFinishedList.size() - 2;
				DownloadMain main = finishedList.get(index);
				if (main != null) {
					/*
					 * 文件选中时如果文件被删除，main有值，但是file无值，在file处理时会提示“你要找的文件不存在了”。
					 */
					FeLogicFile file = FeLogicFileFactory.getFeLogicFile(main.getSaveAsPath());
					// Finished rows open their saved file through the shared file-operation
					// handler.
					FileOperator.perform_file_operation(file, getLister());
				}
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Returning false for headers leaves the long press unconsumed.
		if (position == 0 || position == unFinishedList.size() + 1) {
			return false;
		} else {
			CheckedTextView ctv_select_btn;
			// getListMode in this class returns 1, so the ctv_sel checkbox is the one looked up
			// here.
			if (getListMode() == 1) {
				ctv_select_btn = (CheckedTextView) view.findViewById(R.id.ctv_sel);
			} else {
				ctv_select_btn = (CheckedTextView) view.findViewById(R.id.ctv_select);
			}
			// A row is only checked, never unchecked, so a repeated long press keeps it selected.
			if (!ctv_select_btn.isChecked()) {
				setChecked(position, true);
				ctv_select_btn.toggle();
			}
			return true;
		}
	}

}
