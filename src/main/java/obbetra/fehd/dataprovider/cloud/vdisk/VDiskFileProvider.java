/*
 * Supplies the browser's list of cloud drive entries for one folder and handles taps, selection,
 * sorting and copying for it. countMatches shows a path by reusing a listing from the static
 * per-path cache when canUseCache allows, or otherwise by calling load, which fetches a token if
 * needed and lists the folder through VDiskSession's API. Both routes end in onListingLoaded,
 * which records the path, clears the dirty flag and returns the entry count or -1. VDiskFile
 * operations call removeFile or initDragListener to keep the held list or the dirty flag in step
 * with remote changes.
 */
package obbetra.fehd.dataprovider.cloud.vdisk;

import android.view.View;
import android.widget.AdapterView;

import com.vdisk4j.VDiskAPI;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.Callback;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.EntryPredicate;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class VDiskFileProvider extends BaseListProvider implements Callback,
		ItemFilter, SelectableProvider, CloudEntryProvider, EntryResolver, EntryPredicate {

	/**
	 * Shared by all instances and keyed by folder path; soft references let the runtime reclaim
	 * listings under memory pressure.
	 */
	private static Map<String, SoftReference<List<VDiskFile>>> cache = null;
	private List<VDiskFile> files;
	/**
	 * Set by initDragListener after a remote change and cleared by each successful listing; while
	 * it is set, a forward request bypasses the cache.
	 */
	private boolean dirty = false;
	private FileListFragment pager;

	public VDiskFileProvider(FileListFragment pager,
			ListItemSpec fileAdapter) {
		super(pager, (BaseFileAdapter) fileAdapter);

		init();
		this.pager = pager;
	}

	private void init() {
		setActionHost(new CloudMenuProvider(this));
	}

	@Override
	public int countMatches(String path, BrowserCallback fe_activity,
			boolean forward) {

		if (cache == null)
			cache = new HashMap<String, SoftReference<List<VDiskFile>>>();

		if (canUseCache(path, forward)) {
			// A soft reference already cleared by the collector returns null here, so files
			// becomes null and onListingLoaded reports -1.
			files = cache.get(path).get();
			return onListingLoaded(path, files);
		}

		return load(path, fe_activity);
	}

	@Override
	public void initDragListener() {
		dirty = true;
	}

	void removeFile(String name) {
		if (files == null || files.size() == 0)
			return;
		// Returns right after removing the first name match, because continuing the for-each after
		// remove could throw ConcurrentModificationException.
		for (VDiskFile file : files) {
			if (file.getName().equals(name)) {
				files.remove(file);
				return;
			}
		}
	}

	// A cached listing is reused unless a forced reload follows a change
	private boolean canUseCache(String path, boolean forward) {
		if (cache == null)
			return false;
		// With forward=true and dirty=true the cache is skipped; any other combination reuses an
		// entry present for the path. A key mapped to null is removed and counts as a miss.
		if ((!forward || !dirty) && cache.containsKey(path)) {
			if (cache.get(path) != null)
				return true;
			cache.remove(path);
		}
		return false;
	}

	private int onListingLoaded(String path, List<VDiskFile> list) {
		if (list == null)
			return -1;

		setPath(path);
		dirty = false;
		return list.size();
	}

	@Override
	public int load(String path, BrowserCallback fe_activity) {
		VDiskAPI api = VDiskSession.getApi();
		if (api == null)
			return -1;

		// A missing token is obtained from the stored session credentials before listing.
		if (api.isTokenNull()) {
			api.getToken(VDiskSession.tokenKey, VDiskSession.tokenSecret,
					VDiskSession.appKey, VDiskSession.appSecret,
					VDiskSession.userName);
		}
		files = api.getListFiles(this, path);
		return onListingLoaded(path, files);
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void onDataChanged() {
		Comparator comparator = getComparator();
		// Without a comparator the list keeps the API's order; sort direction 1 wraps the
		// comparator to reverse it.
		if (comparator == null) {
			return;
		}

		if (getSortDirection() == 1)
			Collections.sort(this.files,
					new ReverseComparator(this, comparator));
		else
			Collections.sort(this.files, comparator);
	}

	@Override
	public int getProviderType() {
		return 27;
	}

	@Override
	public List<String> getItemNames() {
		List<String> ret = new ArrayList<String>();
		for (VDiskFile e : files) {
			ret.add(e.getName());
		}
		return ret;
	}

	@Override
	public String getItemName(int indexOfChild) {
		return files.get(indexOfChild).getName();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		CheckedTextView cTextView;
		// Mode 1 rows use the ctv_sel check box and the others use ctv_select. Only an unchecked
		// row changes, so a long press never deselects; returning true consumes the press.
		if (getMode() == 1)
			cTextView = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		else
			cTextView = (CheckedTextView) view.findViewById(R.id.ctv_select);

		if (!cTextView.isChecked()) {
			setItemSelected(position, true);
			cTextView.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (files == null)
			return;
		// Folders open as a new path, built from parent path and name, under this provider's type;
		// other entries are opened as files.
		if (files.get(position).getType() == 1) {
			AppController
					.openPath(PathUtils.joinPath(files.get(position).getParentPath(),
							files.get(position).getName()), getProviderType());
		} else
			FileUtils.openFileSmart(getEntryAt(position), getLister());
	}

	@Override
	public String getNameAt(int position) {
		return getItemName(position);
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int position) {
		return files == null ? null : files.get(position);
	}

	@Override
	public FileEntry resolveEntry(Object entry) {
		return (FileEntry) entry;
	}

	@Override
	public FileEntry getRoot() {
		VDiskAPI api = VDiskSession.getApi();
		// Builds a fresh folder entry on each call. At "/" it has an empty name, an empty parent
		// and path id "0"; elsewhere the name is the last segment, the id comes from api.getDirId
		// and the parent is the path's parent. Both are marked shared, so resolveChild accepts
		// them.
		return "/".equals(getCurrentPath()) ? new VDiskFile(this, "",
				"0", "", "", "", "", "", "", "", "", true, true)
				: new VDiskFile(this, PathUtils.getFileName(getCurrentPath()),
						api.getDirId(getCurrentPath()), "", "", "", "", "", "",
						PathUtils.getParentPath(getCurrentPath()), "", true,
						true);
	}

	@Override
	public Set<Object> getSelectedItems() {
		Set<Object> items = new HashSet<Object>();
		for (Integer position : getSelectedPositions()) {
			items.add(getItem(position.intValue()));
		}
		return items;
	}

	@Override
	public Object getItem(int index) {
		return getEntryAt(index);
	}

	@Override
	public boolean canCopy(Set<?> selected, FileEntry newDirEntry, CopyTask task) {
		return false;
	}

	@Override
	public boolean canMove(Set<?> selected, FileEntry newDirEntry, CopyTask task) {
		return false;
	}

	@Override
	public boolean accept(FileEntry oldEntry, FileEntry newDirEntry,
			CopyTask task) {
		// Copies only between VDiskFile entries, by path id and keeping the old name; other entry
		// types return false.
		if (newDirEntry instanceof VDiskFile && oldEntry instanceof VDiskFile) {
			VDiskSession.getApi().copy(((VDiskFile) oldEntry).getPathId(),
					((VDiskFile) newDirEntry).getPathId(), oldEntry.getName());
			return true;
		}
		return false;
	}

	@Override
	public FileEntry[] getEntries() {
		// Lists the root of whichever provider AppController reports as current, which need not be
		// this instance.
		FileDataProvider f = AppController.getCurrentProvider();
		if (f instanceof VDiskFileProvider) {
			return ((VDiskFileProvider) f).getRoot() == null ? null
					: ((VDiskFileProvider) f).getRoot().listChildren();
		}
		return null;
	}

}
