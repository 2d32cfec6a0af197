/*
 * Loads the files of one e-book category and keeps one list per category in ListCache's shared
 * primary cache, keyed by the type index 0 to 8. load parses the index from the action key and
 * records it as selectedType. It then reloads when the last countMatches call set searchActive,
 * and otherwise reuses the cached list, loading only on a miss. Deletes and renames edit the
 * cached lists in place so that index 0, the full list, and the per-type lists stay consistent.
 * selectedType also picks the title through getSelectedName.
 */
package obbetra.fehd.dataprovider.ebook;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.valvolio.file.FileFactory;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.dataprovider.folder.ListCache;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.toolbar.FileActions;

public class EbookSearchList extends AbstractListProvider {

	boolean searchActive;
	/**
	 * Holds both the typeTable row and the cache key of the current category, and is set by load
	 * before anything is loaded.
	 */
	public int selectedType;

	public EbookSearchList(FileListFragment<?> pageData, ListItemSpec spec) {
		super(pageData, spec, R.string.search_ebook);
		this.searchActive = false;
		this.selectedType = 0;
		initSearch();
	}

	private void initSearch() {
		setSortKeys(FileUtils.documentExts);
		setActionHost(new FileActions(this, false));
	}

	@Override
	public int getProviderType() {
		return 94;
	}

	@Override
	public int countMatches(String key, BrowserCallback callback, boolean off) {
		// This flag is read by the next load: true forces a reload instead of using the cache.
		this.searchActive = off;
		return super.countMatches(key, callback, off);
	}

	@Override
	public int load(String actionKey, BrowserCallback callback) {
		// -1 means no count. It is returned when the key is empty and nothing has been loaded yet.
		int count = -1;
		if (!TextUtils.isEmpty(actionKey)) {
			// The key must be a decimal index. EbookTypeList.onItemClick builds it from typeTable
			// column 1.
			int index = Integer.parseInt(actionKey);
			this.selectedType = index;

			if (searchActive) {
				// A search always reloads, and loadType stores the fresh list in the cache,
				// replacing the old one.
				loadType(index);
				return items != null ? items.size() : count;
			} else {
				if (ListCache.getPrimaryCache() == null) {
					loadType(index);
				} else {
					// items becomes the very list object held in the cache, so later removeAll or
					// replace calls on the cache also change what this provider shows.
					items = ListCache.getPrimaryCache().get(index);
					if (items == null) {
						loadType(index);
					}
					if (items != null) {
						count = items.size();
					}
					return count;
				}
			}
		}
		// Reached with an empty key or after a load without a cache; the count reflects whatever
		// items holds now.
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	/**
	 * Each index maps to one FileCatalog loader, and its result is stored in the cache under that
	 * index. When a loader throws, the cache is not written and items becomes null, so load
	 * reports -1.
	 */
	public void loadType(int index) {
		try {
			switch (index) {
			case 0:
				items = FileCatalog.loadList(FileUtils.documentExts, this);
				break;
			case 1:
				items = FileCatalog.loadRecentFiles();
				break;
			case 2:
				items = FileCatalog.loadFavorites();
				break;
			case 3:
				items = FileCatalog.loadDownloads();
				break;
			case 4:
				items = FileCatalog.loadImages();
				break;
			case 5:
				items = FileCatalog.loadDocuments();
				break;
			case 6:
				items = FileCatalog.loadArchives();
				break;
			case 7:
				items = FileCatalog.loadApks();
				break;
			case 8:
				items = FileCatalog.loadMusic();
				break;
			}
			// An index outside 0 to 8 leaves items unchanged and stores that list under the new
			// index.
			ListCache.getPrimaryCache().put(index, items);
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}

	}

	/**
	 * selectedType must be 0 to 8. Because each row's column 1 equals its position, the row found
	 * is the row that was clicked.
	 */
	public String getSelectedName() {
		return getLister().getString(
				EbookTypeList.typeTable[this.selectedType][0]);
	}

	// Action 2 drops the selected entries from the cached lists.
	@Override
	public void setSortMode(int mode) {
		if ((mode == 2)
				&& (ListCache.getPrimaryCache() != null)
				&& (this.items != null)) {
			if (this.items == null)
				return;
			// Selected positions at or past the list size are skipped. For example, with 5 items
			// and the selection {2, 7}, only item 2 is removed.
			Set<Integer> positions = getSelectedPositions();
			if ((positions == null) || (positions.size() == 0))
				return;

			List<FileEntry> list = new ArrayList<FileEntry>();
			int itemCount = this.items.size();
			for (int index : positions) {
				if (itemCount <= index)
					continue;
				list.add(this.items.get(index));
			}
			removeFromCache(list);
		}
	}

	// Changing the full list invalidates every per-type list, and a change
	// in one type invalidates the full list.
	public void removeFromCache(List<FileEntry> entries) {
		SparseArray<List<FileEntry>> cache = ListCache.getPrimaryCache();
		if (cache == null)
			return;
		switch (this.selectedType) {
		case 0:
			// The removal happens in place, so a provider whose items is cached list 0 loses the
			// entries at once. The other types are dropped and reload on next use.
			if (cache.get(0) != null)
				cache.get(0).removeAll(entries);
			cache.remove(2);
			cache.remove(4);
			cache.remove(5);
			cache.remove(8);
			cache.remove(6);
			cache.remove(3);
			cache.remove(1);
			cache.remove(7);
			break;
		default:
			cache.remove(0);
			List<FileEntry> list = cache.get(this.selectedType);
			if (list != null) {
				list.removeAll(entries);
			}
			break;
		}
	}

	/**
	 * Handles a renamed file by swapping the old entry for one built from the new path in the
	 * current category's cached list. The new entry is appended at the end rather than placed at
	 * the old position, so a list A, B, C with B renamed to D becomes A, C, D. Other cached lists
	 * are invalidated by the same rule as removeFromCache.
	 */
	public void replaceEntry(FileEntry oldEntry, File newFile) {
		SparseArray<List<FileEntry>> cache = ListCache.getPrimaryCache();
		if ((cache == null) || (oldEntry == null) || (newFile == null))
			return;
		switch (this.selectedType) {
		case 0:
			List<FileEntry> list = cache.get(0);
			if (list != null) {
				// indexOf matches by FileEntry.equals. When no entry matches, the list is left
				// alone, but the other lists are still dropped.
				int index = list.indexOf(oldEntry);
				if (index > -1) {
					list.remove(index);
					list.add(EntryLookup.fromPath(newFile.getPath()));
				}
			}
			cache.remove(2);
			cache.remove(4);
			cache.remove(5);
			cache.remove(8);
			cache.remove(6);
			cache.remove(3);
			cache.remove(1);
			cache.remove(7);
			// Passes the parent directories of the old and new paths to FileCatalog's cache.
			FileCatalog.renameInCache(FileFactory.create(oldEntry.getFullPath())
					.getParent(), newFile.getParent());
			break;
		default:
			cache.remove(0);
			List<FileEntry> typeEntries = cache.get(this.selectedType);
			if (typeEntries != null) {
				int index = typeEntries.indexOf(oldEntry);
				if (index > -1) {
					typeEntries.remove(index);
					typeEntries.add(EntryLookup.fromPath(newFile.getPath()));
				}
			}
			FileCatalog.renameInCache(FileFactory.create(oldEntry.getFullPath())
					.getParent(), newFile.getParent());
			break;
		}
	}

	/**
	 * Empties every category's list, so each type reloads on its next load.
	 */
	public static void clearCache() {
		SparseArray<List<FileEntry>> cache = ListCache.getPrimaryCache();
		if (cache != null)
			cache.clear();
	}

	public void removeEntries(List<FileEntry> entries) {
		// The null check on entries is needed because removeFromCache passes them straight to
		// removeAll.
		if ((ListCache.getPrimaryCache() == null) || (entries == null))
			return;
		removeFromCache(entries);
	}
}
