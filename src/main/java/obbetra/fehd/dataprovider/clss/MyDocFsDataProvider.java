/*
 * Shows, as one flat list, the files of the given formats that the SD card scanner finds. Each
 * concrete subclass caches its list in a static map, so new instances of the same subclass start
 * from the previous scan. The constructor reads that cached list, and gotoDir either rechecks it
 * or runs a new scan for the formats set through setFormats, then stores the result. Index
 * accessors, click handlers and pasteboard methods all read the same result list by position.
 */
package obbetra.fehd.dataprovider.clss;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.SDCardScanner;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.dataprovider.FeLogicFileDataProvider;
import obbetra.fehd.dataprovider.IsLocalFile;
import obbetra.fehd.dataprovider.base.FakeDirLogicFile;
import obbetra.fehd.dataprovider.base.LegacyDataProviderBase;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.PasteboardDataProvider;
import obbetra.fehd.dataprovider.local.LocalNormalFileDataProvider;
import obbetra.fehd.pagertab.client.search.DefaultSearchClient;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.search_engine.SearchEngineFactory;
import obbetra.fehd.util.FileOperator;

public abstract class MyDocFsDataProvider  extends LegacyDataProviderBase  implements FeLogicFileDataProvider,IsLocalFile,PasteboardDataProvider{
	/**
	 * File extensions passed to the scanner on a new scan, so they must be set before gotoDir
	 * scans.
	 */
	private String[] formats;

	public MyDocFsDataProvider(LegacyPageData<?> pageData,
			DataViewProvider viewProvider,int msg) {
		super(pageData, (LegacyDataViewProviderBase) viewProvider);
		waitMsg=msg;
		 setSearchClient(new DefaultSearchClient(getLister() , this));
		// Stays null until gotoDir has scanned once for this subclass.
		result=getResultArray();
	}
	
	public void setFormats(String[] formats) {
		this.formats = formats;
	}
	
	/**
	 * String resource id shown while the list loads.
	 */
	private int waitMsg;

	// cached results, one list per concrete provider class
	public static Map<Class<?>,List<FeLogicFile>> result_map; 
	public List<FeLogicFile> result;//hard refrence
	
	public List<FeLogicFile> getResultArray() {
		// The map is created lazily here; gotoDir later puts into it without a null check, so it
		// relies on the constructor having called this first.
		if(result_map==null)result_map=new HashMap<Class<?>,List<FeLogicFile>>();
		List<FeLogicFile> result=result_map. get(this.getClass());
		return result;
	}

	@Override
	public String getPath(int index) {
		return result != null&&result.size()>0&&index < result.size() ? result.get(index).getPath() : null;
	}
	
	public File getFile(int index) throws FileNotFoundException{
		String docPath = null;
		File temp=null;
		if(result!=null&&index<result.size()){
			docPath=result.get(index).getPath();
			if(docPath!=null)temp=new File(docPath);
		}
		return temp;
	}
	
	
	
	@Override
	public int gotoDir(String path, BrowserCallback mode) {
		
		// With preload retrieval on and a cached list, existing entries are only rechecked instead
		// of rescanned. The return value is the entry count, or -1 when the scan returned null.
		if(result!=null&&SearchEngineFactory.isPreLoadRetrieval()){
			checkIfFileExist(result);
		}else{
			result=SDCardScanner.getSearchResultForType(formats,this);
			result_map.put(this.getClass(), result);
		}
		return result != null?result.size():-1;
	}

	@Override
	public int gotoDir(String path, BrowserCallback mode,boolean refresh) {
		// The index is rebuilt before delegating, so the scan in gotoDir sees fresh data.
		if(refresh)SDCardScanner.refreshIndex();
		return gotoDir(path, mode);
	}
	@Override
	public boolean isNeedBackgroudRunning() {
		// Matches gotoDir: rechecking a cached list needs no background thread, while a scan does.
		if(result!=null&&SearchEngineFactory.isPreLoadRetrieval())
			return false;
		return true;
	}
	
	@Override
	public void sortResultIfNeeded() {
		Comparator<FeLogicFile> comparator = getFeLogicFileComparator();
		if (comparator != null) {
			// Order mode 1 sorts with the comparator reversed. With no comparator the list keeps
			// its scan order.
			if (getOrderMode() == 1) {
				Collections.sort(result, new ReverseComparator(comparator));
			} else {
				Collections.sort(result, comparator);
			}
		}
	}
	
	@Override
	public List<String> getContentsNames() {
		List<String> names = null;
		// Returns null, not an empty list, when there is nothing to name; null entries are
		// skipped.
		if (result != null && result.size() != 0) {
			names = new ArrayList<String>();
			for (FeLogicFile file : result) {
				if (file != null) {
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
		// The checkbox id differs between list mode 1 and the other layout.
		if(getListMode()==1){
			ctv_select_btn=(CheckedTextView) view.findViewById(R.id.ctv_sel);
		}else {
			ctv_select_btn = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}
		// A long press only adds to the selection; an already checked item is left unchanged.
		// Returning true consumes the event.
		if (!ctv_select_btn.isChecked()) {
			setChecked(position, true);
			ctv_select_btn.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		String path = getPath(position);
		FeLogicFile file=result.get(position);
		// In picker mode the chosen file is returned to the caller and the lister closes.
		// Otherwise a local file instance built from the path is opened.
		if (getLister().isFilePickerMode()) {
			getLister().sendContentBack(new File(file.getPath()));
			getLister().finish();
		} else {
			
				FileOperator.perform_file_operation(
						LocalNormalFileDataProvider.getLocalFeLogicFileInstance(path),getLister());
		}
	}

	@Override
	public void onSettingsChanged() {
		super.onSettingsChanged();
	}
	
	
	@Override
	public Set<Object> getSelectedDataSnapshot() {
		// Positions with no matching entry are skipped, so the snapshot may be smaller than the
		// selection.
		Set<Integer> sets = getMulResult();
		Set<Object> results = new HashSet<Object>();
		for (Integer i : sets) {
			if(getWritableLogicFile(i.intValue())!=null)
			results.add(getWritableLogicFile(i.intValue()));
		}
		return results;
	}

	@Override
	public Object getSinglePasteDataCopy(int index) {
		return getWritableLogicFile(index);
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
		FeLogicFile file=null;
		if(result!=null&&index<result.size()){
			file=result.get(index);
		}
		return file;
	}

	@Override
	public FeLogicFile getWritableLogicFile(Object obj) {
		return (FeLogicFile) obj;
	}

	@Override
	public FeLogicFile getCurrentPathLogicFile() {
		// Wraps the whole result list as a pseudo-directory, because the list has no real folder.
		return new FakeDirLogicFile(result,"SIMU_FOLDER");
	}
	
	@Override
	public String getWaitMessage() {
		return getLister().getString(waitMsg);
	}
	
}
