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
     * @param first true for the first page, whose tab gets no overlap margin
     */
    public void onPageAdded(TabType type, int id, boolean first);

    /**
     * Remove every page but one from view
     *
     * @param which index of the page to keep
     */
    public void onOtherPagesRemoved(int which);
}
