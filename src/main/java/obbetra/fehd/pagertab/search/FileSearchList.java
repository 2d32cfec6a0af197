/*
 * Searches file entries under the data provider's root by name, and manages the current page's
 * search bar. startSearch runs a FileSearchTask that hands the query to the data provider. search
 * picks a strategy by provider type: a cached catalog lookup with a tree-walk fallback for local
 * listings, or a depth-first walk otherwise. Hidden-file rules follow the isSearchHiddenFiles
 * setting through isVisible. search and getResults synchronize on this object, and each read drops
 * entries that no longer exist.
 */
package obbetra.fehd.pagertab.search;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileCatalog;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.apps.SearchDataProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.statistics.StatisticsManager;

public class FileSearchList implements SearchList<FileEntry> {
    /**
     * Null until a search runs against an EntryResolver that has a root. Later searches clear and
     * refill it.
     */
    protected List<FileEntry> results;

    /**
     * Package-private so FileSearchTask and FileShowKeyboardRunnable can reach the lister and the
     * provider directly.
     */
    FileLister lister;
    FileDataProvider dataProvider;

    public FileSearchList(FileLister lister, FileDataProvider dataProvider) {
        this.lister = lister;
        this.dataProvider = dataProvider;
    }

    @Override
    public synchronized List<FileEntry> getResults() {
        // A new filtered list is built on each call, so the caller gets a snapshot that later
        // searches do not change. Null means no search has filled results yet.
        if (results != null) {
            return filterVisible(results);
        }
        return null;
    }

    /**
     * Keeps only entries whose exists() is true, in their original order.
     */
    private List<FileEntry> filterVisible(List<FileEntry> entries) {
        List<FileEntry> filteredList = new ArrayList<FileEntry>();
        for (FileEntry entry : entries) {
            if (entry.exists()) {
                filteredList.add(entry);
            }
        }
        return filteredList;
    }

    @Override
    public synchronized void search(String toSearch,
                                     OverlayAsyncTask<Void, Void, Void> task) {
        // Counted before the provider check, so searches that find no root are counted too.
        StatisticsManager.countAction(32);
        // A provider that is not an EntryResolver, or has no root, leaves results as they were:
        // earlier matches, or null.
        if (dataProvider instanceof EntryResolver
                && ((EntryResolver) dataProvider).getRoot() != null) {
            EntryResolver er = (EntryResolver) dataProvider;
            if (results == null) {
                results = new ArrayList<FileEntry>();
            } else {
                clearResults();
            }
            // The query is lowercased and trimmed once here, and each name is lowercased before
            // matching, so "  PDF " finds "report.pdf".
            if (dataProvider instanceof FileListDataProvider) {
                searchCached(toSearch.toLowerCase().trim(),
                        er.getRoot(), results);
            } else if (dataProvider instanceof SearchDataProvider) {
                searchRecursive(toSearch.toLowerCase().trim(),
                        ((SearchDataProvider) dataProvider).rootItem, results);
            } else {
                searchRecursive(toSearch.toLowerCase().trim(),
                        er.getRoot(), results);
            }
        }
    }

    @Override
    public synchronized void clearResults() {
        if (results != null) {
            results.clear();
        }
    }

    @Override
    public OverlayAsyncTask<?, ?, ?> startSearch(String toSearch) {
        OverlayAsyncTask<Void, Void, Void> task = new FileSearchTask(this, this.lister, toSearch);
        // The task's background step calls dataProvider.search with the query, not this class's
        // search method.
        return (OverlayAsyncTask<?, ?, ?>) task.execute();
    }

    /**
     * Asks the catalog for the children of entry that fit the query. With hidden files searched
     * they are added as they are. Otherwise directories must pass isVisible, files of type 0 must not
     * start with a dot, and any other type is dropped. Matches are appended to results.
     */
    protected void searchCached(String toSearch, FileEntry entry,
                                List<FileEntry> output) {
        List<FileEntry> result = new ArrayList<FileEntry>();
        // FileCatalog receives the query already lowercased and trimmed by search.
        List<FileEntry> children = FileCatalog.loadChildren(entry, toSearch);

        // no cached listing, walk the tree instead
        if (children == null) {
            this.searchRecursive(toSearch, entry, output);
            return;
        }

        if (FeApp.getSettings().isSearchHiddenFiles()) {
            results.addAll(children);
        } else {
            for (FileEntry child : children) {
                if (child.getType() == 1) {// is directory?
                    if (isVisible(child)) {
                        result.add(child);
                    }
                } else if (child.getType() == 0) {
                    if (!child.getName().startsWith(".")) {
                        result.add(child);
                    }
                }
            }
            results.addAll(result);
        }
    }

    protected void searchRecursive(String toSearch, FileEntry entry,
                                   List<FileEntry> output) {
        // addFirst paired with remove(), which takes from the head, makes this queue a stack, so
        // the walk is depth-first. A directory's last-listed child is explored before its earlier
        // siblings. The start entry itself is never matched, only what lies below it.
        LinkedList<FileEntry> queue = new LinkedList<FileEntry>();
        queue.addFirst(entry);
        while (!queue.isEmpty()) {
            FileEntry fe = queue.remove();
            FileEntry[] children = fe.listChildren();
            // A null listing is skipped, so the walk goes no deeper from that entry.
            if (children != null) {
                for (FileEntry child : children) {
                    // Matching directories are added and still descended into. When hidden files
                    // are excluded, an invisible directory is neither matched nor searched, so
                    // nothing under it is found.
                    if (child.getType() == 1) {// is directory?
                        if (FeApp.getSettings().isSearchHiddenFiles()) {// searching hidden files?
                            queue.addFirst(child);
                            if (child.getName().toLowerCase()
                                    .contains(toSearch)) {
                                output.add(child);
                            }
                        } else {
                            if (isVisible(child)) {
                                queue.addFirst(child);
                                if (child.getName().toLowerCase()
                                        .contains(toSearch)) {
                                    output.add(child);
                                }
                            }

                        }
                    } else {
                        // For the apk provider, non-directories match on the name mapped from
                        // their full path, not on the file name. Entries with no mapped name are
                        // skipped, and the dot-name check does not apply.
                        if (dataProvider instanceof ApkFileListProvider) {
                            String name = ((ApkFileListProvider) dataProvider)
                                    .getNameByPath().get(child.getFullPath());
                            if (!TextUtils.isEmpty(name)) {
                                if (name.toLowerCase().contains(
                                        toSearch)) {
                                    output.add(child);
                                }
                            }
                        } else if (!child.getName().startsWith(".")) {
                            if (child.getName().toLowerCase()
                                    .contains(toSearch)) {
                                output.add(child);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With hidden files searched, everything is visible. Otherwise ".", "..", dot-names and
     * directories holding a .nomedia file are not. The .nomedia check touches the filesystem once
     * per entry checked.
     */
    private boolean isVisible(FileEntry child) {

        boolean visible = true;

        // when hidden files are not searched, only non-hidden entries are visible
        if (!FeApp.getSettings().isSearchHiddenFiles()) {
            if (child.getName().equals(".") || child.getName().equals("..")) {
                visible = false;
            } else if (child.getName().startsWith(".")) {
                visible = false;
            } else {
                // 判断是否有NOMEDIA文件
                if (FileUtils.getFile(child.getFullPath(), ".nomedia").exists()) {
                    // For example, a Music directory holding a .nomedia file is invisible, so the
                    // recursive walk neither matches it nor enters it.
                    visible = false;
                }
            }
        }

        return visible;
    }

    /**
     * Restyles the bar, icons and field on every call, then flips the bar. Closing clears the
     * field and tells the page that search is hidden. Opening focuses the bar and posts a
     * FileShowKeyboardRunnable, so the keyboard request runs on a later pass of the UI message
     * queue.
     */
    @SuppressLint("NewApi")
    @Override
    public void toggleSearchBar() {
        final Resources res = lister.getResources();
        View goneView = lister.getCurrentPage().findViewSafe(R.id.search_bar);
        goneView.setBackgroundDrawable(res.getDrawable(R.drawable.main_path_serach_bg));
        int iconPadding = FeApp.getInstance().dpToPixels(8.0F);
        goneView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchIcon = (ImageView) goneView.findViewById(R.id.iv_search_button_blank);
        searchIcon.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchButton = (ImageView) goneView.findViewById(R.id.iv_search_button);
        searchButton.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchClear = (ImageView) goneView.findViewById(R.id.search_clear);
        searchClear.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_clear_icon));
        searchClear.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        EditText searchET = (EditText) lister.getCurrentPage().findViewSafe(R.id.et_search);
        searchET.setBackgroundDrawable(res.getDrawable(R.drawable.img_pathbar_search_normal_icon));
        searchET.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
        searchET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (goneView.getVisibility() == View.VISIBLE) {
            lister.getCurrentPage().setSearchVisible(false);
            goneView.setVisibility(View.GONE);
            searchET.setText("");
        } else {
            lister.getCurrentPage().setSearchVisible(true);
            goneView.setVisibility(View.VISIBLE);
            goneView.requestFocus();
            searchET.post(new FileShowKeyboardRunnable(this, searchET));
        }
    }

    /**
     * Applies the same styling as toggleSearchBar, then closes the bar only if it is visible. True
     * means the bar was open and is now closed.
     */
    @Override
    public boolean hideSearchBar() {
        View topbar = lister.getCurrentPage().findViewSafe(R.id.search_bar);

        final Resources res = lister.getResources();

        View goneView = topbar;
        goneView.setBackgroundDrawable(res.getDrawable(R.drawable.main_path_serach_bg));
        int iconPadding = FeApp.getInstance().dpToPixels(8.0F);
        goneView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchIcon = (ImageView) goneView.findViewById(R.id.iv_search_button_blank);
        searchIcon.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        EditText searchET = (EditText) lister.getCurrentPage().findViewSafe(R.id.et_search);
        searchET.setBackgroundDrawable(res.getDrawable(R.drawable.img_pathbar_search_normal_icon));
        searchET.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
        searchET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ImageView searchButton = (ImageView) goneView.findViewById(R.id.iv_search_button);
        searchButton.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_icon));
        searchButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

        ImageView searchClear = (ImageView) goneView.findViewById(R.id.search_clear);
        searchClear.setImageDrawable(res.getDrawable(R.drawable.img_pathbar_search_clear_icon));
        searchClear.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        // topbar and goneView refer to the same view.
        if (topbar.getVisibility() == View.VISIBLE) {
            lister.getCurrentPage().setSearchVisible(false);
            topbar.setVisibility(View.GONE);
            searchET.setText("");
            return true;
        }
        return false;
    }

}
