/*
 * Gives pages default, mostly empty behavior for the PageLifecycle callbacks, so a subclass
 * overrides only what it needs. Search calls are forwarded to an optional SearchList set through
 * setPageData, and the toolbar menu id comes from an optional ToolbarActions set through
 * setDataSource. When either is absent, the call does nothing or returns 0, null or false. attach
 * stores the host activity and pager tab, and setController stores the toolbar controller. Both
 * must run before load or getPageId, which dereference what they store.
 */
package obbetra.fehd.pagertab.pagedata;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.toolbar.ToolbarActions;
import obbetra.fehd.toolbar.ToolbarController;

import com.valvolio.java.task.OverlayAsyncTask;

/**
 * Default fragment behavior
 */
public abstract class AbstractPageFragment implements PageLifecycle {
    /**
     * Set by attach to the host activity cast to FileLister; subclasses use it for resources, the
     * database, the layout inflater and starting activities.
     */
    public FileLister fileLister;
    public ToolbarController pageController;
    public PagerTabFragment pagerTab;

    private boolean selected;
    private boolean created;
    private SearchList pageData;
    private ToolbarActions dataSource;

    public FileLister getFileLister() {
        return fileLister;
    }

    public void setPageData(SearchList pageData) {
        this.pageData = pageData;
    }

    public void setDataSource(ToolbarActions dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void attach(Activity activity, PagerTabFragment pagerTab) {
        // The cast requires the host activity to be a FileLister; any other activity throws
        // ClassCastException here.
        this.fileLister = (FileLister) activity;
        this.pagerTab = pagerTab;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setCreated(boolean created) {
        this.created = created;
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public PagerTabFragment getPagerTab() {
        return pagerTab;
    }

    @Override
    public int getToolbarMenuId() {
        // 0 stands for no toolbar menu when no data source has been set.
        return dataSource != null ? dataSource.getToolbarMenuId() : 0;
    }

    @Override
    public void onToolbarItemClick(int id) {
    }

    public int getPageId() {
        return pagerTab.getPageId();
    }

    @Override
    public List<FileEntry> getResults() {
        // Returns null, not an empty list, when no search list is attached, so callers must check
        // for it.
        return pageData != null ? pageData.getResults() : null;
    }

    @Override
    public void search(String keyword, OverlayAsyncTask clss) {
        if (pageData != null)
            pageData.search(keyword, clss);
    }

    @Override
    public void clearResults() {
        if (pageData != null)
            pageData.clearResults();
    }

    @Override
    public OverlayAsyncTask<?, ?, ?> startSearch(String keyword) {
        return pageData != null ? pageData.startSearch(keyword) : null;
    }

    @Override
    public void toggleSearchBar() {
        if (pageData != null)
            pageData.toggleSearchBar();
    }

    @Override
    public boolean hideSearchBar() {
        // Reports false, meaning no search bar was hidden, when there is no search list.
        return pageData != null ? pageData.hideSearchBar() : false;
    }

    @Override
    public boolean isLazy() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTabTitle() {
        // By default the tab shows the same text as the page title.
        return getTitle();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setController(ToolbarController controller) {
        this.pageController = controller;
    }

    @Override
    public void load() {
        // Lets the toolbar controller rebuild itself for this page; pageController must have been
        // set through setController first.
        pageController.updateForPage(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
    }

    @Override
    public void onFilter(String keywords) {
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_default;
    }
}
