package obbetra.fehd.pagertab;

import obbetra.fehd.TabType;

/**
 * Tab view side of PageManager; an index is a position in the page list, an id is a page id.
 */
public interface PageListener {

    /**
     * Remove a page from view
     *
     * @param index index of page to remove
     */
    public void onPageRemoved(int index);

    /**
     * Add a page to the end of the tabs
     *
     * @param id   the id of the tab to add
     * @param make true if the tab should become active
     */
    public void onPageAdded(TabType type, int id, boolean make);

    /**
     * Remove every page but one from view
     *
     * @param which index of the page to keep
     */
    public void onOtherPagesRemoved(int which);
}
