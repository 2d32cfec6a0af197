package obbetra.fehd.dataprovider.cloud.base;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.dataprovider.cloud.sugarsync.FileUploader;
import obbetra.fehd.dataprovider.cloud.sugarsync.xml.RootListingHandler;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * Lists a SugarSync folder. Pages are opened by the folder's contents URL, "/" being the user's
 * top folders. Listings are kept by URL and used again until something changes.
 */
public class CachedCloudProvider extends BaseListProvider implements ItemFilter, SelectableProvider,
		CloudEntryProvider, EntryResolver {

	/** Folders clicked, by contents URL, so the page opened for one knows its name and place. */
	private static final Map<String, CloudEntry> folders = new HashMap<String, CloudEntry>();
	private static final Map<String, List<CloudEntry>> listings = new HashMap<String, List<CloudEntry>>();
	private static boolean stale = false;

	private CloudEntry current;
	private List<CloudEntry> items;
	/** The folder being listed (null for the top), the parent of the entries the parse creates. */
	private CloudEntry listingFolder;

	public CachedCloudProvider(FileListFragment<?> pageData, ListItemSpec itemSpec) {
		super(pageData, (BaseFileAdapter) itemSpec);
		setActionHost(new CloudMenuProvider(this));
	}

	public CloudEntry createEntry(String fileData, String ref, String displayName, long size, boolean deleted) {
		return new CloudEntry(this, fileData, ref, displayName, size, 0, deleted, listingFolder);
	}

	public CloudEntry createEntry(String contents, String ref, String displayName, boolean deleted) {
		return new CloudEntry(this, contents, ref, displayName, 0, 1, deleted, listingFolder);
	}

	public CloudEntry createEntry(String contents, String ref, String displayName, int kind, boolean deleted) {
		return new CloudEntry(this, contents, ref, displayName, 0, kind, deleted, listingFolder);
	}

	/** The folder shown; null for the top. */
	public CloudEntry getCurrentEntry() {
		return current;
	}

	List<CloudEntry> list(String url, CloudEntry folder) {
		listingFolder = folder;
		return SugarSyncClient.listEntries(url, this, null, folder != null && folder.deleted);
	}

	void markStale() {
		stale = true;
	}

	void removeEntry(CloudEntry entry) {
		if (items != null) {
			items.remove(entry);
		}
	}

	@Override
	public int countMatches(String path, BrowserCallback browserCallback, boolean browsByBack) {
		if (!stale && !browsByBack && listings.containsKey(path)) {
			items = listings.get(path);
			current = folders.get(path);
			return items.size();
		}
		return load(path, browserCallback);
	}

	/** Returns -1 when the listing cannot be fetched. */
	@Override
	public int load(String path, BrowserCallback browserCallback) {
		CloudEntry folder = folders.get(path);
		List<CloudEntry> list;
		if ("/".equals(path)) {
			listingFolder = null;
			list = SugarSyncClient.listEntries(SugarSyncClient.session.userUrl, this, new RootListingHandler(this), false);
		} else {
			list = list(path, folder);
		}
		if (list == null) {
			return -1;
		}
		listings.put(path, list);
		items = list;
		current = folder;
		stale = false;
		return list.size();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 26;
	}

	@Override
	public List<String> getItemNames() {
		if (items == null) {
			return null;
		}
		List<String> names = new ArrayList<String>(items.size());
		for (CloudEntry entry : items) {
			names.add(entry.getName());
		}
		return names;
	}

	@Override
	public String getItemName(int index) {
		return items != null ? items.get(index).getName() : null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		CheckedTextView t;
		if (this.getMode() == 1)
			t = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		else
			t = (CheckedTextView) v.findViewById(R.id.ctv_select);
		if (!t.isChecked()) {
			this.setItemSelected(position, true);
			t.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (items != null) {
			CloudEntry entry = items.get(position);
			if (entry.getType() != 0) {
				folders.put(entry.url, entry);
				getLister().navigateTo(entry.url, BrowserCallback.FORWARD, getProviderType());
			} else {
				FileUtils.openFileSmart(entry, getLister());
			}
		}
	}

	@Override
	public String getNameAt(int position) {
		return items != null ? items.get(position).getFullPath() : null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return folders.get(path);
	}

	@Override
	public FileEntry getEntryAt(int position) {
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public FileEntry resolveEntry(Object o) {
		return (FileEntry) o;
	}

	@Override
	public FileEntry getRoot() {
		return current;
	}

	@Override
	public Set<Object> getSelectedItems() {
		if (items == null) {
			return null;
		}
		Set<Object> selected = new HashSet<Object>();
		for (Integer index : getSelectedPositions()) {
			selected.add(items.get(index));
		}
		return selected;
	}

	@Override
	public Object getItem(int position) {
		return getEntryAt(position);
	}

	/**
	 * Into a SugarSync folder: a SugarSync file is copied on the server, any other file is
	 * uploaded.
	 */
	@Override
	public boolean accept(FileEntry sourceFile, FileEntry parent, CopyTask copyTracker) {
		if (!(parent instanceof CloudEntry)) {
			return false;
		}
		String folderRef = ((CloudEntry) parent).ref;
		boolean ok;
		if (sourceFile instanceof CloudEntry) {
			ok = SugarSyncClient.uploadFile(sourceFile.getName(), ((CloudEntry) sourceFile).ref, folderRef,
					SugarSyncClient.session.location, sourceFile.getSize());
		} else {
			ok = FileUploader.upload(folderRef, SugarSyncClient.session.location, sourceFile, null) / 100 == 2;
		}
		markStale();
		return ok;
	}

	@Override
	public FileEntry[] getEntries() {
		return items != null ? items.toArray(new FileEntry[items.size()]) : null;
	}
}
