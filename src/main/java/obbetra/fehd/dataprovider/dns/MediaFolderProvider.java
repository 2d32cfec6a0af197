/*
 * Lists the files a remote host offers in one media category and serves them to the browser as
 * MediaFileEntry items. countMatches first checks the network. It then either reuses a list from
 * the static folderCache, keyed by host and then by category, or calls load, which asks
 * JmdnsManager for the items, wraps each one and stores the new list in the cache. Category and
 * host are static, so all instances, their entries and MediaAdapter share them. setCategory must
 * run before countMatches, because both the cache slot and the remote query use the current
 * category. Clicks open images or stream audio and video by URL, and accept downloads an entry
 * into a local folder.
 */
package obbetra.fehd.dataprovider.dns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.ServiceListToolbarAction;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.FileUtils;
import com.valvolio.fejmdns.JmdnsManager;

public class MediaFolderProvider extends BaseListProvider implements ItemFilter, SelectableProvider, CloudEntryProvider, EntryResolver {
	private List<MediaFileEntry> files;	
	/**
	 * This is shared by all instances and read through the class by MediaAdapter and
	 * MediaFileEntry; setCategory documents the values 0 to 7.
	 */
	static int category = 0 ;
	/**
	 * Maps host to category to a soft reference, so lists can be collected under memory pressure.
	 * The map is created lazily in countMatches, and load relies on it already existing.
	 */
	private static Map<String, Map<Integer, SoftReference<List<MediaFileEntry>>>> folderCache = null;
	/**
	 * This is static, so setting it through any instance changes the host used by every entry,
	 * click and download.
	 */
	private static String host = "" ;
	/**
	 * This is cleared on every item click and set only for a category 0 click, so it reflects only
	 * the latest click.
	 */
	public static boolean clicked = false ;

	public MediaFolderProvider(FileListFragment<?> browser, ListItemSpec adapter) {
	    super(browser, (BaseFileAdapter)adapter);
	    files = new ArrayList<MediaFileEntry>();
	    initActions();
	}
	@Override
	public int getProviderType() {
	return 98;
	}
	private void initActions() {
        setTabHost(new FileSearchList(getLister(), this));        
        setActionHost(new ServiceListToolbarAction(this));
    }

	@Override
	@SuppressLint("UseSparseArrays")
	public int countMatches(String indexText, BrowserCallback callback, boolean update) {		
		int count = 0;
        // With neither Wi-Fi nor mobile data connected, a settings dialog is shown and 0 is
        // returned without touching files or the cache. The lister must be an Activity for the
        // cast.
        if (!AppUtils.isWifiConnected(lister) && !AppUtils.isMobileConnected(lister)) {
            Dialogs.showNetworkSettingsDialog((Activity)lister);           
        } else {
	        if (folderCache == null) {
	    		folderCache = new HashMap<String, Map<Integer,SoftReference<List<MediaFileEntry>>>>();
	    		}	
			if(!needsReload(indexText, update)){ 
				// The host is set on a cache hit as well, so later clicks and downloads use the
				// host that was just shown.
				host = indexText;
				// On this path the host map holds a slot for category, so files becomes the cached
				// list. If its soft reference was cleared, which can happen when the current
				// provider isn't a MediaFolderProvider, files becomes null and the count is 0.
				try{
				files = folderCache.get(indexText).get(category).get();
				}catch (Exception e){}
				if (files != null) {
					count = files.size();
				}
			}else{
				count = load(indexText, callback);
			}
        }
		return count;
	}

	/**
	 * A reload is needed in these cases: on update; when there is no cache or no entry for the
	 * host; when the host has no list for the category; or when that list was collected while the
	 * current provider is a MediaFolderProvider. In the last case the dead slot is removed first.
	 * A collected list under any other provider still counts as cached.
	 */
	private boolean needsReload(String indexText, boolean update) {
		if (update 
				|| folderCache == null
				|| !folderCache.containsKey(indexText)) {
			return true;
		}
		
		Map<Integer, SoftReference<List<MediaFileEntry>>> map = folderCache.get(indexText);
		if(map != null && map.containsKey(category)) {
			if(map.get(category).get() == null && lister.getCurrentProvider() instanceof MediaFolderProvider) {
				map.remove(category);
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	@SuppressLint("UseSparseArrays")
	@Override
	public int load(String indexText, BrowserCallback callback) {
		int count = 0;
		// This updates the static host for every instance before the remote query runs.
		setHost(indexText);
		// files may be the list a cache entry handed out, so a new list is started instead of
		// clearing that cached list; it is filled and stored again below.
		if(files == null)files = new ArrayList<MediaFileEntry>();
		else files = new ArrayList<MediaFileEntry>();

		// A null result leaves the cache untouched and returns the size of the new empty list,
		// which is 0.
		List<DnsFileItem> fi =  JmdnsManager.listFiles(indexText,category);		
		if (fi != null) {

			// Each DnsFileItem is wrapped in a MediaFileEntry that points back to this provider,
			// in the order JmdnsManager returned them.
			for (int i = 0 ;i<fi.size(); i++) {
					MediaFileEntry fe = new MediaFileEntry(this,fi.get(i));
					files.add(fe);			
			}			
			if(folderCache.containsKey(indexText)) {
				folderCache.get(indexText).put(category, new SoftReference<List<MediaFileEntry>>(files));
			} else {
				Map<Integer, SoftReference<List<MediaFileEntry>>> map = new HashMap<Integer, SoftReference<List<MediaFileEntry>>>();
				map.put(category, new SoftReference<List<MediaFileEntry>>(files));
				folderCache.put(indexText, map);
			}
			if(files != null){
				count = files.size()  ;
			}else{
				count = -1;
			}
			
		}else{
			if(files!= null){
				count = files.size();
			}
		}		
		return count;	
	}
	
	/**
	 * 
	 * @param category images(0),musics(1),videos(2),ebooks(3),documents(4),archives(5),apks(6), applications(7)
	 */
	public static void setCategory(int category) {
		MediaFolderProvider.category = category;
	}
	public static int getCategory(){
		return category;
	}
	@Override
	public boolean isLoading() {
	    return true;
	}
	@Override
	public List<String> getItemNames() {
		// This returns null rather than an empty list when there are no files, and skips null
		// entries.
		if(files == null ||files.size() == 0)return null;
		List<String>itemNames = new ArrayList<String>();
		for(MediaFileEntry f : files){
			if(f!=null){
				itemNames.add(f.getName());
			}
		}
		return itemNames;
	}
	@Override
	public String getItemName(int index) {
		// The index must be non-negative; an index at or past the end gives an empty name.
		return (files != null && index < files.size()) ? files.get(index).getName() : "";
	}    
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        final CheckedTextView cb;
        // Mode 1 uses the ctv_sel checkbox and other modes use ctv_select. A long press only adds
        // a selection, never removes one, and always consumes the event.
        if (getMode() == 1) {
            cb = (CheckedTextView) view.findViewById(R.id.ctv_sel);
        } else
            cb = (CheckedTextView) view.findViewById(R.id.ctv_select);
        if (!cb.isChecked()) {
            setItemSelected(position, true);
            cb.toggle();
        }
        return true;
    }
	/**
	 * Category 0 opens the entry through openFileSmart. Categories 1 and 2 pass a stream URL,
	 * built from host and the file id, to another app as audio or video. Other categories do
	 * nothing. If no app accepts the intent, the click is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MediaFileEntry fileEntry = files.get(position);
		clicked = false;
        if(category == 0) {
			clicked = true;
        	FileUtils.openFileSmart(fileEntry,getLister());
        }else if(category == 1){
        	String httpUrl = JmdnsManager.getMusicUrl(host,fileEntry.getPathName());
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			Uri uri = Uri.parse(httpUrl);
			intent.setDataAndType(uri, "audio/*");  
			try {
				getLister().startActivity(intent);  
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
        }else if(category == 2){
        	String  httpUrl = JmdnsManager.getVideoUrl(host,fileEntry.getPathName());			
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			Uri uri = Uri.parse(httpUrl);
			intent.setDataAndType(uri, "video/*");  
			try {
				getLister().startActivity(intent); 
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
        }
	}
	@Override
    public String getNameAt(int index) {
        if (files != null && index < files.size()) {
        	MediaFileEntry fileEntry = files.get(index);
			String path = null ;
			// Categories 0, 1 and 2 name an item by its id; every other category, 7 included, uses
			// the full path. An index past the end returns null.
			if (this.getCategory() == 1
					|| this.getCategory() == 2 || this.getCategory() == 0) {
				path = fileEntry.fileInfo.getId();
			} else if (this.getCategory() == 7) {
				path = fileEntry.getFullPath();
			} else {
				path = fileEntry.getFullPath();
			}
			return path;
		} else {
			return null;
		}
	}
	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}
	@Override
	public FileEntry getEntryAt(int index) {
        return (files != null && index < files.size()) ? files.get(index) : null;
	}
	@Override
	public FileEntry resolveEntry(Object item) {
        // The cast throws ClassCastException for any non-null object that isn't a MediaFileEntry.
        return item == null ? null : (MediaFileEntry) item;
	}
	@Override
	public FileEntry getRoot() {
    	// The current files are copied into a new list before wrapping, so later replacement or
    	// growth of files doesn't change the list handed to the VirtualFolder.
    	if(files == null){
    		files = new ArrayList<MediaFileEntry>();
    	}
    	List<FileEntry> fileEntries = new ArrayList<FileEntry>();
    	fileEntries.addAll(files);
    	return new VirtualFolder(fileEntries, "SIMU_FOLDER");
	}
	@Override
	public Set<Object> getSelectedItems() {
        if(files!= null)
        {		
        	Set<Object> selected = new HashSet<Object>();
        	// Each selected position indexes files directly and must be within its size. The
        	// method returns null, not an empty set, when files is null.
        	for (Integer position : getSelectedPositions()) { 
        		if(files != null && files.size() > 0){
        			selected.add(files.get(position));
        		}
        	}
        	return selected;
        }else{
        	return null;
        }
	}

	@Override
	public Object getItem(int index) {
		return getEntryAt(index);
	}
	@Override
	public boolean accept(FileEntry source, FileEntry destination, CopyTask task) {
		// Only a copy from a MediaFolderProvider entry into a FileListDataProvider folder is
		// performed; any other pair returns false.
		if(source.getProvider() instanceof MediaFolderProvider && destination.getProvider() instanceof FileListDataProvider) {
			 MediaFileEntry f = (MediaFileEntry) source ;
			 String sourcePath = f.getFullPath();
			 String sourceName = source.getName();

			// The local name is the last segment of the remote path, for example "/media/a.mp4"
			// gives "a.mp4" in the destination folder. A path without a slash keeps the last
			// segment of the entry name.
			if (!TextUtils.isEmpty(sourcePath) && sourcePath.contains("/")) {
	            sourceName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
	         } else if (sourceName != null && sourceName.contains("/")) {
	            sourceName = sourceName.substring(sourceName.lastIndexOf("/") + 1);
	         }
			 // A destination of "/sdcard/Download" and a name of "a.mp4" give
			 // "/sdcard/Download/a.mp4".
			 String dstPath = destination.getFullPath() + "/" + sourceName;
			 try {	
                 String localAddress = JmdnsManager.getLocalAddress(lister);
                 //download the remote media file to the destination path
                 boolean success = JmdnsManager.downloadToFile(getHost(), category,
                         f.fileInfo.getId(), sourcePath, dstPath, localAddress,true);

                 // The download's own result is returned. An IOException is printed and falls
                 // through to false.
                 return  success;
             } catch (IOException e) {
                 e.printStackTrace();              
             }
		 }
		return false;	
		 }

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		MediaFolderProvider.host = host;
	}
	@Override
	public FileEntry[] getEntries() {
        return (files != null && files.size() > 0) ? files.toArray(new FileEntry[files.size()]) : null;
    }
	public String getCategoryTitle() {
		// The default is gallery, so a category outside 0 to 7 also gets the gallery title.
		int resId = R.string.gallery;
		switch (category) {
		case 0:
			resId = R.string.gallery;
			break;
		case 1:
			resId = R.string.music;
			break;
		case 2:
			resId = R.string.video;
			break;
		case 3:
			resId = R.string.e_book;
			break;
		case 4:
			resId =R.string.documents;
			break;
		case 5:
			resId = R.string.compressed_package;
			break;
		case 6:
			resId = R.string.apk_package;
			break;
		case 7:
			resId = R.string.application;
			break;
		}
		return lister.getString(resId);
	}
	@Override
	public void onSearchFinished() {
	    AppController.open(host, 99);
	}
}
