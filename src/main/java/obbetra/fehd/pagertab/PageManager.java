package obbetra.fehd.pagertab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;

import com.valvolio.java.Logger;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.PairList;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.pagertab.pagedata.ResultCallback;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.share.ShareFragment;
import obbetra.fehd.pagertab.pagedata.web.WebPage;
import obbetra.fehd.toolbar.ToolbarController;

/**
 * PageManager handles instantiating pages and their data, providing them to a FragmentAdapter, and
 * maintaining the list of registered pages.
 * <p/>
 * PageManager does not handle mapping pages to tabs, matching pages to their fragments, or any kind
 * of display.
 */
public class PageManager implements RedrawListener, ResultCallback {

    /**
     * First id handed out to a page
     */
    private final int baseId = 427952177;

    /**
     * Grows by one for each page and is never reset, so ids of closed pages are not handed out
     * again.
     */
    private int nextIdOffset = 0;

    /**
     * List of managed pages
     */
    private final PairList<PagerTabFragment> pages;

    /**
     * Listener notified when pages are added, removed or selected
     */
    private PageListener listener;

    /**
     * Listener notified when the display needs to be redrawn
     */
    private RedrawListener redrawListener;

    /**
     * Listener that receives forwarded page results
     */
    private ResultCallback pageDataListener;

    /**
     * Activity for creating new pages and tabs
     */
    public FileLister activity;

    /**
     * True while listeners react to a removal or prune; TabController ignores tab changes during
     * that time.
     */
    public boolean suppressCallbacks;

    /**
     * Navigator to use on new pages
     */
    public ToolbarController navigator;

    /**
     * Create a PageManager and configure it with an Activity for creating pages with new data.
     *
     * @param activity  An Activity to use to create new pages.
     * @param navigator Navigator to use on new pages.
     */
    public PageManager(FileLister activity, ToolbarController navigator) {
        pages = new PairList<PagerTabFragment>();
        this.activity = activity;
        this.navigator = navigator;
    }

    /**
     * Set the listeners for this PageManager. This must be done before any pages are created.
     *
     * @param listener         PageListener view to notify to update interface
     * @param redrawListener   RedrawListener to notify when the display must be redrawn
     * @param pageDataListener Provide a PageDataListener to keep up with changes in the PageLifecycle
     */
    public void setListeners(PageListener listener, RedrawListener redrawListener,
            ResultCallback pageDataListener) {
        this.listener = listener;
        this.redrawListener = redrawListener;
        this.pageDataListener = pageDataListener;
    }

    /**
     * Creates a page. The page will be appended to the set of pages, assigned an ID and can be
     * accessed with the id this method returns.
     *
     * @param type          type of the page to create
     * @param fragmentClass Fragment class to instantiate as a Fragment when it is displayed
     * @param extras        Bundle of extras to provide to the page when it is created
     * @param intent        Intent describing what the page should show, may be null
     * @return the id of the newly created page.
     */
    public int openPage(TabType type, Class<?> fragmentClass, Bundle extras, Intent intent) {
        // A caller's extras bundle is changed in place. The intent's path is copied into it; a
        // missing extra stores null.
        Bundle b = extras != null ? extras : new Bundle();
        if (intent != null) {
            b.putString("path", intent.getStringExtra("path"));
        }
        PageLifecycle extra = createPageData(activity, type, intent);
        int id = nextPageId();
        PagerTabFragment page = instantiatePage(extra, fragmentClass, b, id, type);
        pages.addPair(id, page);
        // The third argument is true only for the very first page, so that page becomes active.
        listener.onPageAdded(type, id, 1 == getPageCount());
        redrawListener.redraw();
        return id;
    }

    /**
     * Opens the entry's parent folder, not the entry itself, in a new directory tab and switches
     * to it.
     */
    public static void openPathInNewTab(FileEntry fileEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        bundle.putString("path", fileEntry.getParent().getFullPath());
        Intent intent = new Intent().putExtras(bundle);
        int pageID = FileLister.getInstance().addPage(TabType.DIR, intent);
        FileLister.getInstance().openPage(pageID);
    }

    public PagerTabFragment instantiatePage(PageLifecycle data, Class<?> fragmentClass, Bundle pageArgs,
            int id, TabType type) {
        Logger.debug("Morgan", "instantiate-before");
        PagerTabFragment frag = (PagerTabFragment) Fragment.instantiate(activity, fragmentClass.getName(),
                pageArgs);
        Logger.debug("Morgan", "instantiate-after");
        // Results and redraws from the fragment route back through this manager.
        frag.setListeners(this, this);
        frag.pushPage(data);
        frag.setTabState(navigator);
        // The page id, not its list position, is stored in the tab.
        frag.setPageId(id);
        frag.setMode(type);
        return frag;
    }

    /**
     * Close a page by its Id and return the number of pages remaining. Returns -1 if there are no
     * pages; the last remaining page is never closed.
     *
     * @param id the id of the page to remove.
     * @return number of remaining pages, or -1 if there are no pages.
     */
    public int closePage(int id) {
        // Returns 1 without removing anything when one page is left, so the pager is never empty.
        // An unknown id removes nothing and returns the current count.
        int size = getPageCount();
        if (size < 1) {
            return -1;
        }
        if (size == 1) {
            return 1;
        }
        int toRemove = pages.indexOfKey(id);
        if (-1 != toRemove) {
            // Remove it
            pages.remove(toRemove);
            // Notify listeners of change
            suppressCallbacks = true;
            listener.onPageRemoved(toRemove);
            suppressCallbacks = false;
            redrawListener.redraw();
        }
        return getPageCount();
    }

    /**
     * Close all pages except the one indicated by id.
     *
     * @param id the page to keep open.
     */
    public void showOnlyPage(int id) {
        // With one page or none there is nothing to close.
        int size = getPageCount();
        if (size <= 1) {
            return;
        }
        // An unknown id leaves every page open.
        int toKeep = pages.indexOfKey(id);
        if (-1 != toKeep) {
            // Get the Page
            Pair<Integer, PagerTabFragment> keepPair = pages.get(toKeep);

            // Remove them all
            pages.clear();

            // Put the kept page back in the list
            pages.add(keepPair);

            // Notify listeners of change
            suppressCallbacks = true;
            listener.onOtherPagesRemoved(toKeep);
            suppressCallbacks = false;
            redrawListener.redraw();
        }
    }

    public void flushPageData() {
        // Only FileListFragment pages that have a provider are refreshed; other page types are
        // left unchanged.
        for (int i = 0; i < pages.size(); ++i) {
            PageLifecycle pageData = pages.getValueAt(i).getCurrentPage();
            if (pageData instanceof FileListFragment) {
                FileDataProvider dp = ((FileListFragment) pageData).getCurrentProvider();
                if (dp != null) {
                    dp.refresh();
                }
            }
        }
    }

    /**
     * Get the number of open pages
     *
     * @return pages in the set
     */
    public int getPageCount() {
        return pages.size();
    }

    /**
     * Get a reference to the current set of pages.
     *
     * @return PairList the current set of pages
     */
    public PairList<PagerTabFragment> getPages() {
        return pages;
    }

    public PagerTabFragment getPageById(int id) {
        return pages.getByKey(id);
    }

    public PagerTabFragment getPageAtIndex(int index) {
        return pages.getValueAt(index);
    }

    /**
     * Get the index of a page by its ID.
     *
     * @param id page ID
     * @return the index of {@code id}, or -1 if not found
     */
    public int indexOfPageId(int id) {
        return pages.indexOfKey(id);
    }

    /**
     * Invalidate the current displays, at least one must be redrawn. This should be invoked when
     * any page is created, removed, or changed.
     */
    @Override
    public void redraw() {
        redrawListener.redraw();
    }

    public int nextPageId() {
        // Post-increment: the first page gets baseId, the second baseId + 1, and so on.
        return baseId + nextIdOffset++;
    }

    /**
     * Forward an onResult event along to the listener registered in setListeners.
     */
    @Override
    public void onResult(int ownerId, String path) {
        // Results are dropped when no listener was set.
        if (pageDataListener != null) {
            pageDataListener.onResult(ownerId, path);
        }
    }

    private PageLifecycle createPageData(Activity activity, TabType type, Intent intent) {
        AbstractPageFragment data = null;

        switch (type) {
            case DIR:
                data = new FileListFragment<>(type, intent);
                break;
            case TOOL:
                // For TOOL tabs the intent mode picks the data: 34 builds ShareFragment(1), 37
                // builds ShareFragment(4), 35 builds none and returns null, and any other mode or
                // no intent gives a file list.
                if (intent != null ? 34 == intent.getIntExtra("mode", -1) : false) {
                    data = new ShareFragment(1);
                } else if (intent != null ? 35 == intent.getIntExtra("mode", -1) : false) {
                    // mode 35 creates no page data
                } else if (intent != null ? 37 == intent.getIntExtra("mode", -1) : false) {
                    data = new ShareFragment(4);
                } else {
                    data = new FileListFragment<>(type, intent);
                }
                break;
            case FILE:
                data = new FileListFragment<>(type, intent);
                break;
            case WEB:
                // A WEB page gets the intent's data URI string, or null when there is no intent.
                if (intent != null) {
                    data = new WebPage(intent.getDataString());
                } else {
                    data = new WebPage(null);
                }
                break;
            default:
                data = new FileListFragment<>(type, intent);
                break;
        }
        return data;
    }
}
