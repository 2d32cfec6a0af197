/*
 * Loads and caches document lists by type for the document browser. The key given to load is a
 * type index into DocumentTypeAdapter.TYPES. loadType fetches that category from FileCatalog and
 * stores it in ListCache's secondary cache, which later loads reuse unless a recursive search was
 * started through countMatches. Deletions and renames edit the cached lists in place and drop any
 * lists the change makes stale, so the all-documents list at index 0 and the per-type lists stay
 * consistent.
 */
package obbetra.fehd.dataprovider.document;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.valvolio.file.FileUtils;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.dataprovider.folder.ListCache;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.toolbar.FileActions;

public class DocumentSearchData extends AbstractListProvider {
	/**
	 * Set by countMatches; while true, load reloads from FileCatalog instead of reading the cache.
	 */
	boolean searching = false;
	/**
	 * The current type, from 0 to 5; it picks the TYPES row for the title and serves as the cache
	 * key.
	 */
	public int typeIndex = 0;

	@Override
	public int getProviderType() {
		return 95;
	}

	public DocumentSearchData(FileListFragment<?> fragment, ListItemSpec spec) {
		super(fragment, spec, R.string.search_doc);
		setupFilters();
	}

	private void setupFilters() {
		setSortKeys(obbetra.fehd.helper.FileUtils.officeExts);
		setActionHost(new FileActions(this, false));
	}

	@Override
	public int countMatches(String key, BrowserCallback cb, boolean recursive) {
		searching = recursive;
		return super.countMatches(key, cb, recursive);
	}

	@Override
	public int load(String key, BrowserCallback cb) {
		int result = -1;
		if (!TextUtils.isEmpty(key)) {
			// The key is the type index in decimal, e.g. "3"; a non-numeric key makes parseInt
			// throw NumberFormatException.
			int position = Integer.parseInt(key);
			typeIndex = position;
			if (searching) {
				loadType(typeIndex);
				return items != null ? items.size() : -1;
			} else if (ListCache.getSecondaryCache() != null) {
				// The cached list becomes items by reference, so later removals from the cache
				// also shrink items.
				items = ListCache.getSecondaryCache().get(position);
				if (null == items) {
					loadType(position);
				}
				return items != null ? items.size() : -1;
			} else {
				loadType(position);
			}
		}
		// An empty key leaves items untouched and returns its size, or -1 when nothing was ever
		// loaded.
		return items != null ? items.size() : result;
	}

	public void loadType(int position) {
		try {
			// A position outside 0 to 5 matches no case, so items keeps its old list, which is
			// then stored under that position.
			switch (position) {
			case 0:
				items = FileCatalog.loadList(obbetra.fehd.helper.FileUtils.officeExts, this);
				break;
			case 1:
				items = FileCatalog.loadVideosCategory();
				break;
			case 2:
				items = FileCatalog.loadHidden();
				break;
			case 3:
				items = FileCatalog.loadSystem();
				break;
			case 4:
				items = FileCatalog.loadDownloads();
				break;
			case 5:
				items = FileCatalog.loadOther();
				break;
			}
			ListCache.getSecondaryCache().put(position, items);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from a loader or from the cache put, clears items, so load
			// reports -1.
			items = null;
		}
	}

	public String getTypeTitle() {
		return getLister().getString(
				DocumentTypeAdapter.TYPES[typeIndex][0]);
	}

	@Override
	public void setSortMode(int mode) {
		// Mode 2 is taken as a request to drop the selected rows from the cached lists; other
		// modes do nothing here.
		if (mode == 2 && ListCache.getSecondaryCache() != null && items != null) {
			if (items == null) {
				return;
			}
			Set<Integer> ac = getSelectedPositions();
			if (null == ac || ac.size() == 0) {
				return;
			}
			List<FileEntry> selList = new ArrayList<FileEntry>();
			int size = items.size();
			for (int p : ac) {
				// Selected positions past the end of items are skipped, e.g. positions {1, 7} on 5
				// items remove only item 1.
				if (size > p) {
					selList.add(items.get(p));
				}
			}
			removeItems(selList);
		}
	}

	public void removeItems(List<FileEntry> selList) {
		// Index 0 holds all documents and indexes 1 to 5 hold single types, so a change on one
		// side invalidates the other.
		SparseArray<List<FileEntry>> cache = ListCache.getSecondaryCache();
		if (cache != null) {
			switch (typeIndex) {
			case 0:
				if (cache.get(0) != null) {
					cache.get(0).removeAll(selList);
				}
				// the per-type lists are stale once the combined list changes
				cache.remove(1);
				cache.remove(3);
				cache.remove(2);
				cache.remove(5);
				cache.remove(4);
				break;
			default:
				cache.remove(0);
				// Example: deleting from type 2 edits cache[2] and drops cache[0], so the
				// all-documents list is rebuilt the next time it opens.
				List<FileEntry> entries = cache.get(typeIndex);
				if (entries != null)
					cache.get(typeIndex).removeAll(selList);
				break;
			}
		}
	}

	/**
	 * Swaps a renamed entry for a fresh one built from the new file path, then updates
	 * FileCatalog's cache for the old and new parent folders.
	 */
	public void replaceItem(FileEntry item, File file) {
		SparseArray<List<FileEntry>> cache = ListCache.getSecondaryCache();
		if (cache != null && item != null && file != null) {
			switch (typeIndex) {
			case 0:
				List<FileEntry> entries = cache.get(0);
				if (entries != null) {
					int position = entries.indexOf(item);
					if (position > -1) {
						entries.remove(position);
						// The fresh entry is appended, so a renamed file moves to the end of the
						// cached list.
						entries.add(EntryLookup.fromPath(file.getPath()));
					}
				}
				cache.remove(1);
				cache.remove(3);
				cache.remove(2);
				cache.remove(5);
				cache.remove(4);
				FileCatalog.renameInCache(FileUtils.fromPath(
						item.getFullPath()).getParent(), file.getParent());
				break;
			default:
				cache.remove(0);
				List<FileEntry> typeEntries = cache.get(typeIndex);
				if (typeEntries != null) {
					int position = typeEntries.indexOf(item);
					if (position > -1) {
						typeEntries.remove(position);
						typeEntries.add(EntryLookup.fromPath(file.getPath()));
					}
				}
				FileCatalog.renameInCache(FileUtils.fromPath(
						item.getFullPath()).getParent(), file.getParent());
				break;
			}
		}
	}

	/**
	 * Empties every position, so the next load reloads from FileCatalog.
	 */
	public static void clearCache() {
		SparseArray<List<FileEntry>> cache = ListCache.getSecondaryCache();
		if (cache != null) {
			cache.clear();
		}
	}

	public void removeSelected(List<FileEntry> list) {
		// A null cache or null list is ignored, so removal does nothing before the cache exists.
		if (ListCache.getSecondaryCache() == null || list == null) {
			return;
		}
		removeItems(list);
	}

}
