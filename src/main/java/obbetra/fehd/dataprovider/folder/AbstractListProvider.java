/*
 * Keeps a flat list of FileEntry items for a file page and serves names, entries, files and
 * selections from it by position. The list is shared through a static map keyed by runtime class.
 * The constructor picks up whatever list a provider of the same class stored earlier, and load
 * either reuses that list or reloads it through FileCatalog.loadList and stores it back.
 * onDataChanged sorts the list in place. Clicks either return the picked file or open it, and
 * getRoot wraps the list in a VirtualFolder.
 */
package obbetra.fehd.dataprovider.folder;

import android.view.View;
import android.widget.AdapterView;

import com.valvolio.file.FileHelper;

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
import obbetra.fehd.FileCatalog;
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
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.search.SearcherFactory;

public abstract class AbstractListProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {

    /**
     * Keyed by runtime class. It is created lazily in getCachedItems, which the constructor
     * runs, so it exists before load writes to it.
     */
    public static Map<Class<?>,List<FileEntry>> cacheByClass;
    /**
     * Null until a list is cached or loaded. After load this is the same list object stored in
     * cacheByClass, so the in-place sort in onDataChanged also reorders the cached copy that other
     * instances of the same class read.
     */
    public List<FileEntry> items;
    private int viewMode;
    /**
     * Passed straight to FileCatalog.loadList, so it must be set before load takes the reload
     * branch to affect the order.
     */
    private String[] sortKeys;

    public AbstractListProvider(FileListFragment<?> pageData, ListItemSpec spec, int viewMode) {
        super(pageData, (BaseFileAdapter) spec);
        this.viewMode = viewMode;
        this.setTabHost(new FileSearchList(this.getLister(), this));
        this.items = getCachedItems();
    }

    public void setSortKeys(String[] sortKeys) {
        this.sortKeys = sortKeys;
    }

    public List<FileEntry> getCachedItems() {
        if (cacheByClass == null)
            cacheByClass = new HashMap<>();
        return cacheByClass.get(this.getClass());
    }

    @Override
    public String getNameAt(int i) {
        // Returns null for an empty list or an index at or past the end instead of throwing.
        return items != null && items.size() > 0 && i < items.size() ? items.get(i).getFullPath() : null;
    }

    /**
     * Not entry object, so it can not modify
     */
    public File getFileAt(int position) throws FileNotFoundException {
        File file = null;
        String path = null;
        if (items != null && position < items.size()) {
            path = items.get(position).getFullPath();
            if (path != null)
                file = FileHelper.toFile(path);
        }
        return file;
    }

    /**
     * 返回条目数，没有列表时返回 -1
     */
    @Override
    public int load(String query, BrowserCallback callback) {
        // 已有缓存数据时直接处理，否则重新加载并缓存
        if (items != null && SearcherFactory.isMediaType()) {
            // Reuse branch: the existing list is filtered in place by removeHidden rather than
            // rebuilt, so entries hidden since the last load are dropped without a reload.
            removeHidden(items);
        } else {
            items = FileCatalog.loadList(sortKeys, this);
            // Keyed by getClass(), so every instance of the same subclass shares this list, while
            // different subclasses keep separate lists.
            cacheByClass.put(this.getClass(), items);
        }
        // A null result from loadList is reported as -1, which keeps "no list" apart from an empty
        // list, which reports 0.
        return items != null ? items.size() : -1;
    }

    @Override
    public int countMatches(String query, BrowserCallback callback, boolean forceRefresh) {
        // refreshCache runs first. If items is already loaded and the media type is active,
        // load still reuses items instead of reloading.
        if (forceRefresh) {
            FileCatalog.refreshCache();
        }
        return load(query, callback);
    }

    @Override
    public boolean isLoading() {
        // Matches the reload branch of load: loading whenever no list exists or the media type
        // is inactive.
        return (items == null || !SearcherFactory.isMediaType());
    }

    @Override
    public void onDataChanged() {
        // With no comparator the list keeps its loaded order. Direction 1 wraps the comparator in
        // a ReverseComparator, and any other value sorts ascending.
        Comparator comparator = getComparator();
        if (comparator != null) {
            if (getSortDirection() == 1) {
                Collections.sort(items, new ReverseComparator(this, comparator));
            } else {
                Collections.sort(items, comparator);
            }
        }
    }

    @Override
    public List<String> getItemNames() {
        if (items == null || items.size() == 0)
            return null;

        List<String> names = new ArrayList<>();
        for (FileEntry entry : items) {
            if (entry != null)
                names.add(entry.getName());
        }
        return names;
    }

    @Override
    public String getItemName(int i) {
        return items.get(i).getName();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The check box view id depends on the mode: mode 1 uses ctv_sel and any other mode uses
        // ctv_select.
        CheckedTextView ctv;
        if (getMode() == 1)
            ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
        else
            ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
        // A long click only ever selects. An already checked row is left alone, and returning true
        // consumes the event so no click follows.
        if (!ctv.isChecked()) {
            this.setItemSelected(position, true);
            ctv.toggle();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String fullPath = getNameAt(position);
        // In pick mode the file is handed back and the lister finishes. Otherwise the path is
        // turned into a local entry and opened.
        FileEntry entry = items.get(position);
        if (getLister().isPickMode()) {
            getLister().returnFileResult(FileHelper.toFile(entry.getFullPath()));
            getLister().finish();
        } else {
            FileUtils.openFileSmart(LocalFileDataProvider.fromPath(fullPath), getLister());
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public Set<Object> getSelectedItems() {
        Set<Integer> indexs = getSelectedPositions();
        Set<Object> entrys = new HashSet<>();
        // Positions with no entry, such as ones past the end of a list that has shrunk, are
        // skipped, so the set can be smaller than the selection.
        for (Integer index : indexs) {
            if (this.getEntryAt(index) != null)
                entrys.add(this.getEntryAt(index));
        }
        return entrys;
    }

    @Override
    public Object getItem(int i) {
        return getEntryAt(i);
    }

    @Override
    public FileEntry getEntryByPath(String fullPath) {
        return LocalFileDataProvider.fromPath(fullPath);
    }

    @Override
    public FileEntry getEntryAt(int i) {
        return items != null && i < items.size() ? items.get(i) : null;
    }

    @Override
    public FileEntry resolveEntry(Object item) {
        return (FileEntry) item;
    }

    /**
     * 模拟Root目录
     *
     * @return return list as folder
     */
    @Override
    public FileEntry getRoot() {
        // A new VirtualFolder is built around the live items list on each call.
        return  new VirtualFolder(this.items, "SIMU_FOLDER");
    }

}
