/*
 * Lists the pictures of one gallery bucket for the file lister, chosen by bucketIndex. load parses
 * the query into bucketIndex. It then either reuses the bucket file list GalleryProvider already
 * holds or, for index 88, uses a list fetched by AppUtils and kept in the static cachedItems;
 * reloadPictures instead queries the image content provider afresh. The items list is the state
 * every accessor, sort and click handler reads, and it stays null until load or reloadPictures
 * fills it. Clicks either return the chosen file in pick mode or open a full-screen gallery over
 * the image paths.
 */
package obbetra.fehd.dataprovider.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileFactory;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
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
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.picture.ImageGalleryActivity;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.toolbar.FileActions;

public class PictureProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {
	/**
	 * Chooses the action host in initAdapters: false gives FileActions, true the safe-box menu
	 * handler.
	 */
	static boolean useNewLoader = false;
	/**
	 * Static, so the index 88 list is shared by all instances and reused after the first fetch
	 * until reloadPictures replaces it.
	 */
	private static List<FileEntry> cachedItems;
	/**
	 * Stays -1 until load runs; afterwards it holds either a position in GalleryProvider.buckets
	 * or 88.
	 */
	public int bucketIndex = -1;
	private List<FileEntry> items;
	private static String [] albumNames;
	private final String bucketIdClause = "bucket_id= ?";
	private final String allPhotosClause = "bucket_display_name = ? or bucket_display_name = ? or bucket_display_name = ? or bucket_display_name = ?";

	static {
		// Copies the excluded folder names once per class load; they are bound to the four
		// placeholders of allPhotosClause.
		albumNames = new String[GalleryProvider.excludedFolders.size()];
		GalleryProvider.excludedFolders.toArray(albumNames);
	}


	public PictureProvider(FileListFragment<?> lister, ListItemSpec adapter) {
		super(lister, (BaseFileAdapter) adapter);
		initAdapters();
	}

	private void initAdapters() {
		setTabHost(new FileSearchList(getLister(), this));
		if(!useNewLoader){
			setActionHost(new FileActions(this, false));
		}else{
			setActionHost(new SafeBoxMenuHandler(this));
		}
	}

	public String[] getImagePaths() {
		List<String> lst = new ArrayList<String>();
		for(FileEntry entry : items){
			// Trailing slashes are stripped only for the image test; the path added to the result
			// is the unchanged one.
			String fullPath = entry.getFullPath().replaceFirst("/+$", "");
			if(FileUtils.isImage(fullPath)){
				lst.add(entry.getFullPath());
			}
		}
		return lst.toArray(new String[0]);
	}

	@Override
	public int countMatches(String query, BrowserCallback callback, boolean loadFresh) {
		// With loadFresh the provider re-queries and the query string is ignored, so bucketIndex
		// must already be set; otherwise load parses the query.
		int numFilter = 0;
		if(loadFresh){
			reloadPictures();
			numFilter = (items == null) ? 0 : items.size();
		}else{
			numFilter = load(query, callback);
		}
		return numFilter;
	}

	@Override
	public int load(String query, BrowserCallback callback) {
		int ret = 0;
		// The query must be a decimal integer, or parseInt throws NumberFormatException.
		bucketIndex = Integer.parseInt(query);
		if(bucketIndex == 88){
			//weixin pictures
			if(cachedItems == null){
				items = AppUtils.getWeixinPictures(lister);
				cachedItems = items;
			}else if(cachedItems != null && cachedItems.size() > 0){
				items = new ArrayList<>();
				for(FileEntry entry : cachedItems){
					if(entry != null && entry.exists()){
						items.add(entry);
					}
				}
			}
			if(items == null){
				items = new ArrayList<>();
			}
			ret = items == null ? 0 : items.size();
			// The count is written to the app settings each time this branch runs.
			FeApp.getSettings().setWeixinImgCount(ret);
		}else{
			//normal entry
			loadCachedBucket();
			int size = items.size();
			ret = size;
		}
		return ret;
	}
	
	@Override
	public void setSortMode(int newMode) {
		// Only bucket 88 overrides sorting; every other bucket uses the base behaviour.
		if(bucketIndex != 88){
			super.setSortMode(newMode);
			return;
		}
		
		switch (newMode) {
		// Mode 2 does not sort. It removes the selected entries from the shared cachedItems,
		// skipping selected positions past the end of items, and swallows any exception; items
		// itself is not changed here.
		case 2:
			try {
				if(items != null && items.size() > 0){
					Set<Integer> index = getSelectedPositions();
					if (index == null || index.size() == 0)
						break;
					List<FileEntry> toRemove = new ArrayList<>();
					final int size = items.size();
					for (int position : index) {
						if (size > position) {
							FileEntry entry = items.get(position);
							toRemove.add(entry);
						}
					}
					cachedItems.removeAll(toRemove);
				}
			} catch (Exception e) {
			}
			break;
		default:
			super.setSortMode(newMode);
			break;
		}	
	}

	private void loadCachedBucket(){
		try {
			// items becomes the bucket's own list, not a copy, so removing missing files below
			// also edits GalleryProvider.buckets. Any exception, such as an out-of-range index, is
			// swallowed and leaves items as it was.
			items = GalleryProvider.buckets.get(bucketIndex).getValue().files;
			if(items == null){
				items = new ArrayList<FileEntry>();
			}
			Iterator<FileEntry> iterator = items.iterator();
			while(iterator.hasNext()){
				FileEntry item = iterator.next();
				if(item != null && !item.exists()){
					iterator.remove();
				}
			}
		} catch (Exception e) {}
	}

	public void reloadPictures() {
		if (items != null) {
			// Clearing empties the list that items points at, which may be a bucket's file list or
			// cachedItems.
			items.clear();
		} else {
			items = new ArrayList<FileEntry>();
		}
		if(bucketIndex == 88){
			//weixin
			items = AppUtils.getWeixinPictures(lister);
			cachedItems = items;
		}else{
			Cursor cur = null;
			try {
				String sdcardStatus = Environment.getExternalStorageState();
				// Both the mounted case and the AppUtils storage check lead to the same query;
				// with neither, items is left empty.
				if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
					queryPictures(cur);
				} else if (AppUtils.hasExternalStorage()) {
					queryPictures(cur);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
		}
	}

	private void queryPictures(Cursor cur) {
		// The bucket key picks one of three queries: the all-photos label filters by the excluded
		// album names, the all-pictures label takes every image, and any other bucket filters by
		// its bucket id.
		if (getLister().getString(R.string.pic_all_photos).equals(GalleryProvider.buckets.get(bucketIndex).getKey()))
			cur = AppUtils.query(getLister(), GalleryProvider.imageUri,
					GalleryProvider.projection, allPhotosClause,
					albumNames, null);
		else if (getLister().getString(R.string.all_picture).equals(GalleryProvider.buckets.get(bucketIndex).getKey()))
			cur = AppUtils.query(getLister(), GalleryProvider.imageUri,
					GalleryProvider.projection, null, null, null);
		else {
			String sId = GalleryProvider.buckets.get(bucketIndex).getValue().bucketId;
			cur = AppUtils.query(getLister(), GalleryProvider.imageUri,
					GalleryProvider.projection, bucketIdClause,
					new String[] { String.valueOf(sId) }, null);
		}
		// Rows are appended to items in cursor order, keeping only paths that resolve to an
		// existing entry; an empty result adds nothing.
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			do {
				String path = cur.getString(cur.getColumnIndex("_data"));
				FileEntry entry = LocalFileDataProvider.fromPath(path);
				if(entry != null && entry.exists()){
					items.add(entry);
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void onDataChanged() {
		// Sorts items in place; direction 1 wraps the comparator in ReverseComparator to reverse
		// the order, and a null comparator leaves the order untouched.
		Comparator comparator = getComparator();
		if (comparator != null) {
			if(getSortDirection() == 1){
				ReverseComparator reverseComparator = new ReverseComparator(this, comparator);
				Collections.sort(items, reverseComparator);
			}else{
				Collections.sort(items, comparator);
			}
		}
	}
	@Override
	public int getProviderType() {
		return 39;
	}


	@Override
	public List<String> getItemNames() {
		List<String> lst = new ArrayList<>();
		if (items != null) {
			final int size = items.size();
			for (int i = 0; i < size; i++) {
				lst.add(items.get(i).getName());
			}
		} else {
			return lst;
		}
		return lst;
	}


	@Override
	public String getItemName(int position) {
		String itemName = "";
		try {
			// Positions at or past the end give an empty name, and any exception, such as one from
			// a null items, also falls back to "".
			itemName = items.size() > position ?  items.get(position).getName() : "";
		} catch (Exception e) {
		}
		return itemName;
	}

	/*
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CheckedTextView ctv;
		// Mode 1 uses a different check-box id in its item layout.
		if(getMode() == 1){
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		}else{
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}
		// A long press only selects: an item already checked stays checked, and returning true
		// consumes the event.
		if(!ctv.isChecked()){ // 本身没有选中， 选中之
			setItemSelected(position, true);
			ctv.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileEntry entry = items.get(position);
		// In pick mode the chosen file is handed back and the screen closes instead of opening the
		// viewer.
		if(getLister().isPickMode()){
			getLister().returnFileResult(FileFactory.newFile(entry.getFullPath()));
			getLister().finish();
		}else{
			Intent intent = new Intent("obbetra.filexpert.action.view_all_pics");
			intent.setClass(getLister(), ImageGalleryActivity.class);
			Bundle b = new Bundle();
			// The viewer receives every image path in items, plus the clicked position as its
			// start index.
			String [] imgUriArray = getImagePaths();
			
			b.putStringArray("com.nostra13.universalimageloader.IMAGES", imgUriArray);
			b.putInt("com.nostra13.universalimageloader.IMAGE_POSITION", position);
			intent.putExtras(b);
			getLister().startActivity(intent);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public String getNameAt(int position) {
		// Returns the full path, not the display name, or "" past the end.
		return  items != null && position < items.size() ? items.get(position).getFullPath() : "";
	}
	
	public File getFileAt(int position) throws FileNotFoundException {
		File file = null;
		// Returns null for positions past the end and for entries without a path.
		if(items != null && position < items.size()){
			String path = items.get(position).getFullPath();
			if(path != null){
				file = FileFactory.newFile(path);
			}	
		}
		return file;
	}

	public String getBucketTitle() {
		String bucketTitle = "";
		try {
			if(bucketIndex == 88){
				//weixin
				bucketTitle = lister.getString(R.string.img_from_weixin);
			}else{
				bucketTitle = GalleryProvider.buckets.get(bucketIndex).getKey().toString();
				// Bucket keys are looked up in lowercase in displayNames to get the display title;
				// any failure gives "".
				if(GalleryProvider.displayNames.containsKey(bucketTitle.toLowerCase())){
					bucketTitle = GalleryProvider.displayNames.get(bucketTitle.toLowerCase());
				}
			}
		} catch (Exception e) {
			bucketTitle = "";
		}
		return bucketTitle;
	}

	@Override
	public Set<Object> getSelectedItems() {
		Set<Integer> selectedPts = getSelectedPositions();
		Set<Object> selectedItems = new HashSet<Object>();
		// Each selected position maps to its entry; positions past the end add null to the set.
		for(int pos : selectedPts){
			selectedItems.add(getEntryAt(pos));
		}
		return selectedItems;
	}


	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; a position past the end of a non-empty list throws.
		return items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		for(FileEntry entry : items){
			if(entry.getFullPath().equals(path)){
				return entry;
			}
		}
		return null;
	}

	@Override
	public FileEntry getEntryAt(int pos) {
		return items.size() > 0 && items.size() > pos ? items.get(pos) : null;
	}

	@Override
	public FileEntry getRoot() {
		// Wraps the current items in a new VirtualFolder named "PICS" on each call.
		return new VirtualFolder(items, "PICS");
	}

	@Override
	public FileEntry resolveEntry(Object path) {
		// Entries serve as their own keys here, so the object is only cast.
		return (FileEntry) path;
	}
}
