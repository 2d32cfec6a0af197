/*
 * Shows the videos of one bucket as local FileEntry items, where the bucket is either a single
 * bucket or the all_video bucket. A normal load parses the bucket index and reuses that bucket's
 * list from VideoListProvider, dropping entries whose files no longer exist. A re-search instead
 * clears items and rebuilds it from a MediaStore query on VideoListProvider's content URI,
 * filtered by bucket id unless the bucket key equals the all_video string. load has to set
 * selectedIndex before a re-search or a title lookup can find a bucket. Sorting happens in
 * onDataChanged.
 */
package obbetra.fehd.dataprovider.video;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileHelper;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxMenuHandler;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.FileActions;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

/**
 * Lists the entries of one video bucket, chosen by selectedIndex into VideoListProvider.bucketEntries, and
 * lets them be selected, resolved and marked.
 */
@SuppressWarnings("deprecation")
public class VideoBucketProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {
    private List<FileEntry> items;
    /**
     * Stays -1 until load parses a bucket index; bucket lookups before then fail, and
     * getBucketName turns that failure into an empty name.
     */
    public int selectedIndex = -1 ;
	private final String bucketSelection = MediaStore.Video.VideoColumns.BUCKET_ID+"= ?";
	/**
	 * This is static and read once per instance in initHosts: false gives FileActions and true
	 * gives SafeBoxMenuHandler.
	 */
	static boolean legacyMode = false;
    public VideoBucketProvider(FileListFragment<?> browser, ListItemSpec adapter) {
        super(browser, (BaseFileAdapter)adapter);
        initHosts();
    }

    private void initHosts() {
        setTabHost(new FileSearchList(getLister(),this));
        if(!legacyMode)setActionHost(new FileActions(this, false));
        else {
        	setActionHost(new SafeBoxMenuHandler(this));
        }
    }
    
    @Override
    public int load(String indexText, BrowserCallback callback) {
    	// indexText must be a decimal integer; otherwise parseInt throws NumberFormatException
    	// before anything is loaded.
    	selectedIndex = Integer.parseInt(indexText);
    	reloadBucket();
        return items.size();
    }
	/**
	 * items becomes the bucket's own entries list, not a copy, so the removals below also change
	 * the list held in VideoListProvider. Any exception is printed and leaves items as far as it
	 * got.
	 */
	private void reloadBucket() {
		try {
			items = VideoListProvider.bucketEntries.get(selectedIndex)
					.getValue().entries;
			if (items == null) {
				items = new ArrayList<FileEntry>();
			}
			// Removing through the iterator avoids a ConcurrentModificationException. Null entries
			// and entries that still exist survive the filter.
			for (Iterator<FileEntry> iterator = items.iterator(); iterator
					.hasNext();) {
				FileEntry item = iterator.next();
				if (item != null && !item.exists()) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @SuppressWarnings("unchecked")
	public void reloadVideos() {
        // If load ran first, items is the bucket's list inside VideoListProvider, so clearing and
        // refilling it here also changes that list.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<FileEntry>();
        }
        try {
			// Videos are read when external storage is mounted or secondary storage exists;
			// otherwise items stays empty. Any exception returns early, leaving items partly
			// filled.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
					readVideos(null);
			}else if(AppUtils.hasSecondaryStorage()){
				readVideos(null);
			}

        } catch (Exception e) {
            return;
        } finally {
            if (null != null && !((Cursor)null).isClosed())
                ((Cursor)null).close();
            
        }
    }
    private void readVideos(Cursor cr){
		String[] args = null;
		String selection = null;
		// When the bucket's key equals the all_video string, the query has no selection, so every
		// video row is read. Other buckets filter by their bucketId.
		if(getLister().getString(R.string.all_video).equals(VideoListProvider.bucketEntries.get(selectedIndex).getKey())){
				cr = AppUtils.query(getLister(), VideoListProvider.contentUri,
						VideoListProvider.columns, null, args, null);								
		}else{
				String bucketId = VideoListProvider.bucketEntries.get(selectedIndex).getValue().bucketId;
				selection = "bucket_id= ?";
				args = new String[]{String.valueOf(bucketId)};
				cr = AppUtils.query(getLister(), VideoListProvider.contentUri, VideoListProvider.columns, selection, args, null);				
		}			
			// Each row's DATA path becomes an entry through LocalFileDataProvider, and only
			// entries that exist are kept.
			cr.moveToFirst();
			
			if(cr.getCount()>0){
					do{
						FileEntry fileEntry  = LocalFileDataProvider.fromPath(cr.getString
								(cr.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
						if(fileEntry!=null && fileEntry.exists()){
							items.add(fileEntry);					
						}
					}while (cr.moveToNext());
			}
			cr.close();
    }
	
    @SuppressWarnings("unchecked")
	@Override
    public int countMatches(String indexText, BrowserCallback callback, boolean reSearch) {
        int count = 0;
        // A re-search rebuilds from MediaStore; otherwise load reparses indexText and filters the
        // cached bucket list.
        if (reSearch) {
            reloadVideos();
            count = items.size();
        } else {
        	count = load(indexText, callback);
        }
        return count;
    }
        
    @Override
    public boolean isLoading() {
        return true;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void onDataChanged() {        
        // With no comparator the loaded order is kept. A sort direction of 1 wraps the comparator
        // in ReverseComparator.
        final Comparator<FileEntry> comparator = getComparator();
        if (comparator != null) {
            if (getSortDirection() == 1)
                Collections.sort(items, new ReverseComparator(this, comparator));
            else 
                Collections.sort(items, comparator);                
        }
    }
    
    @Override
    public int getProviderType() {
    return 92;
    }   
    
    @Override
    public List<String> getItemNames() {
    	List<String> itemNames = new ArrayList<String>();
    	int size = items.size() ;
    	if (items != null) {
    	    	   for(int i = 0 ;i < size ;i++){
    	    		   itemNames.add(items.get(i).getName());
    	    	   }
    	return itemNames;
        }
        return itemNames;
    }

    @Override
    public String getItemName(int index) {
        String name = "";
        // Any exception, such as a null items list or a negative index, yields an empty name.
        try {
            name = items.size() > index ? items.get(index).getName() : "";
        } catch (Exception e){}
        return name;
    }

    
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        final CheckedTextView cb;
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
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final FileEntry targetEntry = items.get(position);
        // In pick mode the chosen file is returned to the caller and the activity finishes;
        // otherwise the entry is opened.
        if (getLister().isPickMode()) {
        	File file = FileHelper.getFile(targetEntry.getFullPath());
            getLister().returnFileResult(file);            
            getLister().finish();
        } else {            
              FileUtils.openFileSmart(getEntryAt(position), getLister());
        }
    }
    
    
    @Override
    public void refresh() {
         super.refresh();
    }

    @Override
    public String getNameAt(int index) {
        if (items != null && index < items.size()) {
        return items.get(index).getFullPath();
        } else {
        return "";
        }
    }
    
    public File getFile(int index) {
        // This returns null for an index past the end or an entry with no path; FileHelper turns
        // the path into a File.
        if (items != null && index < items.size()) {
        String pathName = items.get(index).getFullPath();
          if(pathName!= null){
          return FileHelper.getFile(pathName);
          }
          else{return null;}
        } else {
        return null;
        }
    }
    public String getBucketName(){
    	String bucketName = "" ;
    	try{
    		bucketName = VideoListProvider.bucketEntries.get(selectedIndex).getKey().toString();
    	}catch (Exception e){}
    	
    	return bucketName ;
    }
    @Override
    public Set<Object> getSelectedItems() {
    	Set<Integer> positions = getSelectedPositions();
        Set<Object> files = new HashSet<Object>();
        Iterator<Integer> iterator = positions.iterator();
        // getEntryAt returns null for a position past the end, so the set can hold null.
        while (iterator.hasNext()) {
            files.add(getEntryAt(iterator.next()));
        }
        return files;
    }
    
    @Override
    public Object getItem(int index) {
        // Only emptiness is checked, so the index must already be in range.
        return (items.size() > 0 ) ? items.get(index) : null;
    }

	@Override
	public FileEntry getEntryByPath(String path) {
		// This scans linearly for an exact full-path match; the first match wins, and null means
		// none.
		for (FileEntry fileEntry : items) {
			if(fileEntry.getFullPath().equals(path)){
				return fileEntry ;
			}
		}
		return null;
	}

	@Override
	public FileEntry getEntryAt(int index) {
		return ( (items.size()  > 0) && (items.size() > index ) ) ? items.get(index) : null ;
	}

	@Override
	public FileEntry getRoot() {
	   // items is passed directly rather than through a new list, unlike
	   // MediaFolderProvider.getRoot.
	   return new VirtualFolder(items, "VIDEO");
	}

	@Override
	public FileEntry resolveEntry(Object item) {
		// The cast is unchecked; an item that isn't a FileEntry throws ClassCastException.
		return (FileEntry) item;
	}
    
	
}
