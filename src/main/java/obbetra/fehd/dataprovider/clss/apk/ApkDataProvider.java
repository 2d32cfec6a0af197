/*
 * Lists the APK files found by the SD card scanner, plus the ".bak" data files in the configured
 * backup directory. An APK counts as backed up when its path with ".apk" replaced by ".bak" is in
 * that data list; for example "/b/app.apk" pairs with "/b/app.bak". Clicking a backed-up APK
 * offers a restore, which runs GCloud.installApk in a background task with the APK, its data file
 * and a temp cache directory. Deleting an APK also deletes its paired data file. The single-string
 * constructor builds a bare instance used only as a file-name filter by suffix.
 */
package obbetra.fehd.dataprovider.clss.apk;

import android.content.Context;
import android.content.DialogInterface;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.SDCardScanner;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.dataprovider.FeLogicFileDataProvider;
import obbetra.fehd.dataprovider.GCloud.GCloud;
import obbetra.fehd.dataprovider.base.FakeDirLogicFile;
import obbetra.fehd.dataprovider.base.LegacyDataProviderBase;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.PasteboardDataProvider;
import obbetra.fehd.dataprovider.local.LocalNormalFileDataProvider;
import obbetra.fehd.pagertab.client.search.DefaultSearchClient;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.settings.FileExpertSettings;
import obbetra.fehd.toolbar.FileOperateToolbarClient;
import obbetra.fehd.util.FeDialog;
import obbetra.fehd.util.FePackage;
import obbetra.fehd.util.FeUtil;
import obbetra.fehd.util.FileOperator;

public class ApkDataProvider extends LegacyDataProviderBase  implements
		FilenameFilter, FeLogicFileDataProvider ,PasteboardDataProvider
	{
	public static final String backAppDataSuffix=".bak";
	public static final String backAppSuffix=".apk";
	private List<FeLogicFile> result = new ArrayList<FeLogicFile>();
	/**
	 * Full paths of the ".bak" files found in the backup directory on the last visit, or null when
	 * there were none.
	 */
	private List<String> dataList=null;
	private Map<String,String> apkNames = null;
	private String extension="";

	public ApkDataProvider(String extension){
		// Only the suffix is set, so this instance serves just as a FilenameFilter in gotoDir.
		this.extension = extension;
	}
	
	public ApkDataProvider(LegacyPageData<?> pageData, DataViewProvider viewProvider) {
		super(pageData, (LegacyDataViewProviderBase) viewProvider);
		init();
	}
	
	private void init() {
	    setSearchClient(new DefaultSearchClient(getLister(), this));
		setToolbarClient(new FileOperateToolbarClient(this, false));
	}
	
	@Override
	public int getHandleMode() {
		return 0x11;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		// Plain, case-sensitive suffix match on the name.
		if(filename.endsWith(extension))
			return true;
		else
			return false;
	}
	
	public List<String>getDataList(){
		return dataList;
	}
	
	@Override
	public int gotoDir(String path, BrowserCallback mode) {
		if (apkNames != null) {
			apkNames.clear();
		} else {
			apkNames = new HashMap<String, String>();
		}

		result=SDCardScanner.getSearchResultForType(FileOperator.apk_extend_name, this);
		
		//if backup path is not empty, collect the backed-up app data files found there
		FileExpertSettings mSetting=FeApp.getSettings();
		String backUpPath=FePackage.getBackupPath(mSetting);
		// dataList is cleared on every visit and only set again when at least one .bak file is
		// found.
		dataList=null;
		// With no backup path only the APK count is returned.
		if(TextUtils.isEmpty(backUpPath)){
			return result != null ? result.size() : -1;
		}else{
			File allBackFile=new File(backUpPath);
			if(allBackFile!=null&&allBackFile.exists()){
				File []dataFiles=allBackFile.listFiles(new ApkDataProvider(backAppDataSuffix));
				// listFiles returns null when the path is not a directory or cannot be read.
				if(dataFiles!=null&&dataFiles.length>0){
					dataList=new ArrayList<String>();
					for(File file : dataFiles){
						dataList.add(file.getPath());
					}
				}
			}
			// The count covers APKs only, not the data files; it is -1 when the scan returned
			// null.
			return result != null ? result.size() : -1;
		}
	}

	@Override
	public void sortResultIfNeeded() {
		Comparator<FeLogicFile> comparator = getFeLogicFileComparator();
		if (comparator != null) {
			// Order mode 1 sorts with the comparator reversed. With no comparator the scan order
			// is kept.
			if (getOrderMode() == 1) {
				Collections.sort(result, new ReverseComparator(comparator));
			} else {
				Collections.sort(result, comparator);
			}
		}
	}

	@Override
	public boolean isNeedBackgroudRunning() {
		return true;
	}

	public Map<String, String> getApkNames() {
		return apkNames;
	}

	@Override
	public List<String> getContentsNames() {
		List<String> names = null;
		// Returns null, not an empty list, when there are no results; null entries are skipped.
		if (result != null && result.size() != 0){
			names = new ArrayList<String>();
			for(FeLogicFile file : result){
				if(file!=null){
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	@Override
	public String getName(int index) {
		return result.get(index).getName();
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckedTextView ctv_select_btn =null;
		// The checkbox id depends on the list mode. A long press only adds to the selection and
		// leaves a checked item unchanged.
		if(getListMode()==1){
			ctv_select_btn=(CheckedTextView) view.findViewById(R.id.ctv_sel);
		}else {
			ctv_select_btn = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}
		if (!ctv_select_btn.isChecked()) {
			setChecked(position, true);
			ctv_select_btn.toggle();
		}
		return true;//当返回false时，后续操作还会被触发
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Null when the position is past the end of the result list.
		FeLogicFile file =getWritableLogicFile(position);
		if (getLister().isFilePickerMode()) {
			getLister().sendContentBack(new File(file.getPath()));
			getLister().finish();
		} else if(file!=null){
			File dataFile=new File(file.getPath().replace(backAppSuffix, backAppDataSuffix));
			// The restore dialog appears only when the paired data file was found in the last
			// backup-directory listing. Otherwise the APK is opened like any file.
			if(dataList!=null&&dataList.contains(file.getPath().replace(backAppSuffix, backAppDataSuffix))&&dataFile!=null){
				showRestoreDialog(getLister(), file);
			}else{
				FileOperator.perform_file_operation(file,getLister());
			}
		}
	}
	
	public void showRestoreDialog(Context context,final FeLogicFile file){
		AlertDialog.Builder dialog=new AlertDialog.Builder(context);
		dialog.setTitle(R.string.tip).setMessage(R.string.restore_apk_confirm).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.Okay,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After restore starts, the current provider's selection is cleared and the lister
				// refreshes.
				restore(file);
				//refresh the page
				FileLister.getInstance().getCurrentProvider().deselectAll();
				FileLister.getInstance().refresh();
			}
		});
		dialog.create().show();
	}

	
	public void restore(final FeLogicFile file){
		BackgroudTask task=new BackgroudTask(new BackgroudCallbacks() {
			// Set by doWork when anything throws, and read by onEnd to choose between the failure
			// and finished messages.
			boolean failed;

			@Override
			public void onStart(BackgroudTask bt) {
				bt.setText(mLister.getString(R.string.restore_local_app_ing),mLister);
				
			}
			
			@Override
			public void onEnd(BackgroudTask bt) {
				FeDialog.showTipDialog(mLister, R.string.tip, failed ? R.string.operate_failed : R.string.restore_local_app_finished);
			}
			
			@Override
			public void onCancel(BackgroudTask bt) {
			}
			
			@Override
			public void doWork(BackgroudTask bt) {
				PackageManager pm=getLister().getPackageManager();
				PackageInfo pi;
				try {
					File dataFile=new File(file.getPath().replace(backAppSuffix, backAppDataSuffix));
						// Reads the package name from the archive without installing it.
						pi = pm.getPackageArchiveInfo(file.getPath(),PackageManager.GET_ACTIVITIES);
					if(pi!=null&&pm!=null){
						// Pointing both source dirs at the archive lets package resources load
						// from the uninstalled file.
						pi.applicationInfo.sourceDir=file.getPath();
						pi.applicationInfo.publicSourceDir=file.getPath();
						String packageName=pi.packageName;
						// The cache directory under the temp dir is recreated on each restore
						// before it is passed to the installer.
						File fileDir=new File(FeUtil.getTempDirName()+"/.cacheBackData");
						if(!fileDir.exists()){
							fileDir.mkdirs();
						}else{
							fileDir.delete();
							fileDir.mkdirs();
						}
						GCloud.installApk(file.getPath(), dataFile.getPath(), fileDir.getPath(),packageName);
					}
				} catch (Exception e) {
					failed = true;
				}
				
			}
		}, true, false, true, false);
		task.start(mLister);
	}
	
	public FeLogicFile getFileByPosi(int position){
		return result != null&&position < result.size() ? result.get(position) : null;
	}
	
	public void removeSelected(){
		// Empties the set returned by getMulResult through its iterator, so the selection itself
		// is cleared.
		Set<Integer> indexs = getMulResult();
		if (indexs != null && !indexs.isEmpty()) {
			Iterator<Integer> ite = indexs.iterator();
			while (ite.hasNext()) {
				ite.next();
				ite.remove();
			}
		}
	}
	
	public void removeFromLocalData(){
		if(result != null){
			Set<Integer> selection = getMulResult();
			// Deletes each selected existing file with its paired data file; result entries stay
			// until the next gotoDir.
			for (Integer index : selection) {
				FeLogicFile file = result.get(index);
				if(file != null&&file.exists()){
					deleteFile(file);
				}
			}
		}
	}
	
	public void deleteFile(FeLogicFile file){
		if(file != null&&file.exists()){
			// A data file is removed only if it was in the last backup-directory listing.
			if(dataList!=null&&dataList.size()>0&&dataList.contains(file.getPath().replace(backAppSuffix, backAppDataSuffix))){
				File fileData=new File(file.getPath().replace(backAppSuffix, backAppDataSuffix));
				if(fileData != null&&fileData.exists()){
					fileData.delete();
				}
			}
			file.delete();
		}
	}
	
	@Override
	public String getPath(int index) {
		String temp=null;
		if(result!=null&&index < result.size()){
			FeLogicFile file=result.get(index);
			temp=file.getPath();
		}
		return temp;
	}
	@Override
	public String getReadablePath() {
		return null;
	}
	@Override
	public FeLogicFile getWritableLogicFileFromFullPath(String path) {
		return LocalNormalFileDataProvider.getLocalFeLogicFileInstance(path);
	}
	@Override
	public FeLogicFile getWritableLogicFile(int index) {
		return result!=null&&index<result.size()?result.get(index): null;
	}
	@Override
	public FeLogicFile getWritableLogicFile(Object obj) {
		return obj==null?null:(FeLogicFile)obj;
	}
	@Override
	public FeLogicFile getCurrentPathLogicFile() {
		return new FakeDirLogicFile(result,"SIMU_FOLDER");
	}
	
	@Override
	public Set<Object> getSelectedDataSnapshot() {
		// Null when there is no result list; otherwise it holds the entries at the selected
		// positions.
		Set<Object> objs=null;
		if(result!=null){
			objs = new HashSet<Object>();
			Set<Integer> selection = getMulResult();
			for(Integer index : selection){
				if(result!=null&&result.size()>0){
					objs.add(result.get(index));
				}
			}
		}
		return objs;
	}

	@Override
	public Object getSinglePasteDataCopy(int index) {
		return getWritableLogicFile(index);
	}

}
