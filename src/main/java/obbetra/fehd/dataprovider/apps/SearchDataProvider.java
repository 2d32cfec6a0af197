/*
 * Holds the hits of a search and serves them to the results page by position. The hits are drawn
 * from the provider the search started on. load fills the hit list, preferring this provider's own
 * getResults() over the source's, and onDataChanged then sorts that list in place. The click,
 * selection and lookup methods index into the sorted list. Folder hits reopen the page at the
 * folder's path, file hits are opened directly, and a long press either marks a row selected or
 * opens an entry from a cached provider. Path lookups go back to the source, while getRoot wraps
 * the current hits in a virtual folder.
 */
package obbetra.fehd.dataprovider.apps;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.R;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.adapter.VirtualFolder;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.dataprovider.menu.VfsFileOpener;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.toolbar.FileToolbar;

/**
 * Shows the results of a search run over another provider. The results list stays null until
 * load fills it, so methods that index it directly assume a search has already run.
 */
public class SearchDataProvider extends BaseListProvider implements
        SelectableProvider, CloudEntryProvider, EntryResolver {
    /**
     * path and rootItem hold the source's root as captured at construction; getRoot does not use
     * them and builds its own folder over the hits.
     */
    public String path;
    public FileDataProvider source;
    private List<FileEntry> results;
    public FileEntry rootItem;

    public SearchDataProvider(FileListFragment<?> pagerUtil,
                         ListItemSpec adapter) {
        super(pagerUtil, (BaseFileAdapter) adapter);
        source = pagerUtil.getCurrentProvider();
        // a search started from a search result keeps searching the original provider
        if (source instanceof SearchDataProvider) {
            source = ((SearchDataProvider) pagerUtil.getCurrentProvider()).source;
        }
        // source must implement EntryResolver, since its root is read through that interface; the
        // lookup runs on the unwrapped source chosen above.
        path = ((EntryResolver) source).getRoot().getFullPath();
        rootItem = ((EntryResolver) source).getRoot();
        initHosts();
    }

    private void initHosts() {
        setTabHost(new FileSearchList(getLister(), this));
        setActionHost(new FileToolbar(this));
    }

    @Override
    public String getNameAt(int index) {
        // Returns the full path rather than the bare name; null before load or past the end of the
        // hits.
        return (results == null || index >= results.size()) ? null : results
                .get(index).getFullPath();
    }

    @Override
    public int load(String keyword, BrowserCallback callback) {
        // -1 means there is no source or no hit list; otherwise the hit count is returned, e.g. 4
        // hits return 4.
        int result = -1;
        if (source != null) {
            results = source.getResults();
            // This provider's own results win when present, so the source's list is only the
            // fallback.
            if (getResults() != null) {
                results = getResults();
            }
            if (results != null) {
                result = results.size();
            }

        }
        return result;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onDataChanged() {
        Comparator<FileEntry> comparator = getComparator();
        if (comparator != null) {
            // Direction 1 wraps the comparator to reverse its order; other values keep it as is.
            // With no comparator the hits stay in the order load received them.
            if (getSortDirection() == 1) {
                comparator = new ReverseComparator(this, comparator);
            }
            Collections.sort(results, comparator);
        }
    }

    @Override
    public int getProviderType() {
        return 11;
    }

    @Override
    public List<String> getItemNames() {
        // Before load this returns null rather than an empty list; afterwards it returns one name
        // per hit in the current sort order.
        List<String> names = null;
        if (results != null) {
            names = new ArrayList<String>();
            for (FileEntry res : results) {
                names.add(new String(res.getName()));
            }
        }
        return names;
    }

    @Override
    public String getItemName(int position) {
        return (results == null || position >= results.size()) ? null : results
                .get(position).getName();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view,
                                   final int position, long id) {
        // The hit's own provider, not source, decides which of the two branches below runs.
        FileDataProvider provider = results.get(position).getProvider();
        FileEntry fileItem = resolveEntry(results.get(position));

        if (provider instanceof FileListDataProvider) {
            CheckedTextView ctv;
            if (getMode() == 1) {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
            } else {
                ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
            }
            // A long press only adds to the selection: a row that is already checked stays
            // checked. The checkbox id depends on whether mode is 1.
            if (!ctv.isChecked()) {
                setItemSelected(position, true);
                ctv.toggle();
            }
        }

        // Entries from a CachedFileProvider are opened on long press with the entry resolved
        // above.
        if (provider instanceof CachedFileProvider) {
            VfsFileOpener.openFile(getLister(), pageData, fileItem);
        }
        // Returning true consumes the long press so no click is delivered for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // Ignores clicks on positions that no longer exist, e.g. row 5 after a reload left 3 hits.
        if (results == null || results.size() == 0 || position >= results.size()) {
            return;
        }

        FileEntry info = results.get(position);

        // type 1 is a folder
        if (info.getType() == 1) {

            // Folders reopen the page at the folder's full path; any other type goes to the smart
            // file opener.
            pageData.openFolder(0, info.getFullPath());
        } else {
            FileUtils.openFileSmart(getEntryAt(position), getLister());
        }

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public Set<Object> getSelectedItems() {
        // Positions map straight to hits; the HashSet collapses entries that compare equal.
        Set<Integer> positions = getSelectedPositions();
        Set<Object> items = new HashSet<Object>();
        for (Integer position : positions) {
            items.add(results.get(position));
        }
        return items;
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

	/**
	 * Used by SearchAdapter to read an entry's type when choosing an icon.
	 */
	public FileEntry getEntry(int index) {
		return getEntryAt(index);
	}

	@Override
	public void onSearchFinished() {
		
		pageData.onActivated();
	}

	@Override
	public FileEntry[] getEntries() {
		// Keeps only hits whose path FileUtils treats as an image, in the current sort order.
		List<FileEntry> files = new ArrayList<FileEntry>();
		for(FileEntry entry:results){
			if(FileUtils.isImage(entry.getFullPath())){
				files.add(entry);
			}
		}
		return files.toArray(new FileEntry[files.size()]);
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		// Resolves through source, so a path that is not among the hits can still be found.
		return EntryLookup.fromPathIn(path,source);
	}

	@Override
	public FileEntry getEntryAt(int position) {
		return results.get(position);
	}

	@Override
	public FileEntry resolveEntry(Object object) {
		// Anything that is not a FileEntry, null included, resolves to null.
		if(object instanceof FileEntry){
			return (FileEntry)object;
		}
		return null;
	}

	@Override
	public FileEntry getRoot() {
		// A new VirtualFolder named SEARCH is built over results on every call.
		return new VirtualFolder(results, "SEARCH");
	}

}
