/*
 * Shows Dropbox folders in the file list and runs copy, move, upload and search through the API
 * client from DropboxClient. countMatches loads a folder's metadata, or takes it from a static
 * path-keyed cache of soft references, and stores it in the static currentEntry. Every
 * position-based accessor, click handler and selection method reads children from that one entry,
 * so a folder must be loaded first, and all instances share it. initDragListener marks the cache
 * stale to force the next load. Uploads run as a DropboxUploadTask on a SyncWaiter thread while
 * the caller waits; copies and moves are server-side calls that ask CopyTask about existing
 * targets.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import android.view.View;
import android.widget.AdapterView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.valvolio.java.task.OverlayAsyncTask;
import com.valvolio.java.task.SyncWaiter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.Callback;
import obbetra.fehd.dataprovider.EntryPredicate;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;

public class DropboxProvider extends BaseListProvider implements
		Callback, ItemFilter, SelectableProvider, CloudEntryProvider,
		EntryResolver, EntryPredicate {

	private FileListFragment pageDataSource;
	/**
	 * Set by initDragListener and cleared by load; while true, needsReload ignores cached entries.
	 */
	private boolean stale = false;

	private List<FileEntry> searchResults;

	static int fileLimit = 0;

	/**
	 * Static and created lazily by countMatches, so cached folders are shared by all providers;
	 * soft references let the runtime drop a listing under memory pressure, which countMatches
	 * detects when get() returns null.
	 */
	private static Map<String, SoftReference<Entry>> entryCache = null;
	/**
	 * The folder whose children are currently shown; load and countMatches replace it, and
	 * positions elsewhere index its contents list.
	 */
	static Entry currentEntry;

	public DropboxProvider(FileListFragment fadPageDataSource, ListItemSpec itemSpec) {
		super(fadPageDataSource, (BaseFileAdapter) itemSpec);
		initProviders();
		pageDataSource = fadPageDataSource;
	}

	private void initProviders() {
		setTabHost(new FileSearchList(getLister(), this));
		setActionHost(new CloudMenuProvider(this));
	}

	/**
	 * Returns the number of children of path, taking the cached entry when needsReload allows it
	 * and the entry is still reachable, and otherwise loading it; -1 comes from a failed load.
	 */
	@Override
	public int countMatches(String path, BrowserCallback browserCallback, boolean browsByBack) {
		// initialize entry cache
		if (entryCache == null) {
			entryCache = new HashMap<String, SoftReference<Entry>>();
		}

		if (!needsReload(path, browsByBack)) {
			// The reference is non-null here because needsReload removes null ones, but its
			// referent may already have been cleared.
			currentEntry = entryCache.get(path).get();
			if (currentEntry != null) {
				return currentEntry.contents.size();
			}
		}
		
		return load(path, browserCallback);
	}

	/**
	 * Answers false only when not browsing back, not stale, and a non-null reference is cached for
	 * rel; going back always reloads.
	 */
	private boolean needsReload(String rel, boolean browsByBack) {
		boolean result = true;
		if (entryCache != null) {
			// we have a cache to evaluate
			if (!browsByBack) {
				if (!(stale) && entryCache != null
						&& entryCache.containsKey(rel)) {
					// key is there, but has the data been collected?
					SoftReference<Entry> reference = entryCache.get(rel);

					if (reference == null) {
						// no data
						entryCache.remove(rel);
					} else {
						// data is there
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Fetches metadata with children for path; returns -1 without an API client or on a
	 * DropboxException, leaving currentEntry and the cache unchanged.
	 */
	@Override
	public int load(String path, BrowserCallback browserCallback) {
		int result = -1;
		DropboxAPI<AndroidAuthSession> api = DropboxClient.getApi();

		if (api == null) {
			return result;
		}
		Entry currentEntry;
		try {
			currentEntry = api.metadata(path, fileLimit, null, true, null);
		} catch (DropboxException e) {
			return result;
		}
		// store the current entry
		entryCache.put(path, new SoftReference<Entry>(currentEntry));
		
		// The cache and currentEntry hold the same Entry object, so later edits through
		// removeEntry show in the cached listing too.
		stale = false;
		DropboxProvider.currentEntry = currentEntry;
		return DropboxProvider.currentEntry.contents.size();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public int getProviderType() {
		return 22;
	}

	/**
	 * Returns null when no folder is loaded.
	 */
	@Override
	public List<String> getItemNames() {
		if (currentEntry != null) {
			List<String> r = new ArrayList<String>(currentEntry.contents.size());
			for (Entry dbEntry : currentEntry.contents) {
                r.add(dbEntry.fileName());
			}
			return r;
		}
		
		return null;
	}

	@Override
	public String getItemName(int index) {
		String result = null;
		if (currentEntry != null) {
			Entry child = currentEntry.contents.get(index);
			result = child.fileName(); 
		}
		return result;
	}
	
	/**
	 * Uses the check box id that matches the current mode; a long click only ever selects, never
	 * clears, and always consumes the event.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		CheckedTextView t = null;

		if (this.getMode() == 1)
			t = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		else
			t = (CheckedTextView) v.findViewById(R.id.ctv_select);

		// get selection status
		if (!t.isChecked()) {
			this.setItemSelected(position, true);
			t.toggle();
		}
		return true;
	}

	/**
	 * Folders open as a new location tagged with this provider's type; files go to
	 * FileUtils.openFileSmart through the DropboxFile at that position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (currentEntry != null) {
			Entry child = currentEntry.contents.get(position);
			if (child.isDir) {
				AppController.openFolder(child.path, getProviderType());
			} else {
                FileUtils.openFileSmart(getEntryAt(position), getLister());
			}
		}
		
	}
	

	/**
	 * Returns the child's full Dropbox path, not its file name as getItemName does.
	 */
	@Override
	public String getNameAt(int position) {
		String result = null;

		if (currentEntry != null) {
			Entry entry = currentEntry.contents.get(position);
			result = entry.path;
		}

		return result;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	/**
	 * Checks the upper bound, returning null past the last child.
	 */
	@Override
	public FileEntry getEntryAt(int position) {
		DropboxFile result = null;

		if (currentEntry != null && currentEntry.contents.size() > position) {
			result = new DropboxFile(this, position);
		}

		return result;
	}

	/**
	 * Accepts only DropboxFile objects; any other type fails the cast with ClassCastException.
	 */
	@Override
	public FileEntry resolveEntry(Object o) {
		DropboxFile result;
		result = (DropboxFile) o;
		return result;
	}

	@Override
	public FileEntry getRoot() {
		DropboxFile result = null;
		if (currentEntry != null) {
			result = new DropboxFile(this, currentEntry);
		}
		return result;
	}

	/**
	 * Marks cached listings stale so the next countMatches fetches fresh metadata.
	 */
	@Override
	public void initDragListener() {
		stale = true;
	}

	/**
	 * Edits the loaded listing in place, so a folder must be loaded; only the first child with
	 * that name is removed.
	 */
	public void removeEntry(String name) {
		List<Entry> entries = DropboxProvider.currentEntry.contents;
		if (entries == null || entries.size() == 0) {
			return;
		}
		for (Entry entry : entries) {
			if (name.equals(entry.fileName())) {
				entries.remove(entry);
				// Leaving the loop right after remove keeps the for-each iterator from advancing
				// over a modified list.
				break;
			}
		}
	}

	/**
	 * Maps each selected position to a DropboxFile for the child at that index; returns null when
	 * nothing is loaded.
	 */
	@Override
	public Set<Object> getSelectedItems() {
		if (currentEntry != null) {
			Set<Object> selectedEntries = new HashSet<Object>();
			Set<Integer> selectedPositions = getSelectedPositions();
			for (Integer index : selectedPositions) {
				selectedEntries.add(new DropboxFile(this, currentEntry.contents
						.get(index.intValue())));
			}
			return selectedEntries;
		}

		return null;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;

		if (currentEntry != null) {
			result = new DropboxFile(this, currentEntry.contents.get(position));
		}

		return result;
	}

	/**
	 * Uploads sourceFile into parent and blocks until the task signals; returns false when parent
	 * is not a DropboxFile or the upload threw DropboxException.
	 */
	@Override
	public boolean accept(FileEntry sourceFile, FileEntry parent,
			CopyTask copyTracker) {
		boolean result = false;

		if (!(parent instanceof DropboxFile)) {
			return result;
		}

		SyncWaiter uploadWaiter = new SyncWaiter();
		AtomicBoolean transferException = new AtomicBoolean(false);
		DropboxUploadTask uploadTask = new DropboxUploadTask(this, parent,
				sourceFile, uploadWaiter, copyTracker, transferException);
		// dispatch to wait and wake up asynchronously
		uploadWaiter.setAction(uploadTask);
		// runInThreadAndWait returns after the task's wakeUp call, so the flag read next holds the
		// task's outcome.
		uploadWaiter.runInThreadAndWait();
		result = !transferException.get();

		return result;
	}

	@Override
	public boolean canCopy(Set<?> src, FileEntry dst, CopyTask listener) {
		return transferEntries(src, dst, listener, false);
	}

	@Override
	public boolean canMove(Set<?> src, FileEntry dst, CopyTask listener) {
		return transferEntries(src, dst, listener, true);
	}

	/**
	 * Moves or copies each entry on the server to dst's full path plus "/" plus its name; for
	 * example, "/a/x.txt" into "/b" becomes "/b/x.txt". Returns true when every entry was
	 * transferred or skipped, including for an empty set, and false at the first entry that could
	 * not be.
	 */
	private boolean transferEntries(Set<?> src, FileEntry dst,
			CopyTask listener, boolean move) {
		boolean result = false;
		// Progress runs from 0 to 1 for each entry, so the bar does not count entries.
		int totalCount = 1;
		listener.setMax(totalCount);

		for (Object object : src) {
			listener.setProgress(totalCount);
			listener.setProgress(0);
			FileEntry srcV = resolveEntry(object);
			listener.setMessage(srcV.getName() + " -> " + dst.getParentPath());
			try {
				if (move)
					DropboxClient.getApi().move(srcV.getFullPath(),
							dst.getFullPath() + "/" + srcV.getName());
				else
					DropboxClient.getApi().copy(srcV.getFullPath(),
							dst.getFullPath() + "/" + srcV.getName());
				listener.setProgress(1);
				continue;
			} catch (DropboxException ex) {
				// an entry failing for another reason than an existing target ends the transfer
				boolean exists = ex.toString().contains("already exists");

				if (!exists) {
					return result;
				}
				// ask should the existing file be skipped?
				boolean skip;
				// With apply-to-all set, the earlier skip choice is reused without showing the
				// dialog.
				if (listener.isApplyToAll()) {
					skip = listener.isSkip();
				} else {
					listener.showOverwriteDialog(dst.getFullPath() + "/" + srcV.getName());
					skip = listener.isSkip();
				}
				if (skip) {
					continue;
				}
				// The transfer is retried only when the existing child is deleted.
				if (dst.resolveChild(dst, srcV.getName()).delete()) {
					try {
						if (move)
							DropboxClient.getApi().move(
									srcV.getFullPath(),
									dst.getFullPath() + "/"
											+ srcV.getName());
						else
							DropboxClient.getApi().copy(
									srcV.getFullPath(),
									dst.getFullPath() + "/"
											+ srcV.getName());
						listener.setProgress(1);
						continue;
					} catch (DropboxException ex1) {
					}
				}
			}
			// Reached when an entry fails for another reason, or when an existing target is
			// neither skipped nor retried successfully. The remaining entries are left untouched.
			return result;
		}
		result = true;
		return result;
	}

	@Override
	public List<FileEntry> getResults() {
		return searchResults;
	}
	
	/**
	 * Searches below the current folder's path, so a folder must be loaded; on a DropboxException
	 * the results are cleared and no new list is built.
	 */
	@Override
	public void search(String query, OverlayAsyncTask overlayAsyncTask) {
		List<Entry> results = null;
		try {
			results = DropboxClient.getApi().search(currentEntry.path, query, 0, false);
		} catch (DropboxException e) {
			this.clearResults();
			return;
		}
		this.clearResults();
		
		this.searchResults = new ArrayList<FileEntry>();
		
		// Each match becomes a DropboxFile in a fresh list that replaces the previous results.
		for (Entry entry : results) {
			searchResults.add(new DropboxFile(this, entry));
		}
	}

	/**
	 * Lists the children of the current folder, or returns null when none is loaded.
	 */
	@Override
	public FileEntry[] getEntries() {
		return this.getRoot() != null ? this.getRoot().listChildren() : null;
	}
}
