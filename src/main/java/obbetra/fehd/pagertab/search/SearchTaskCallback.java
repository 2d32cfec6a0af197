/*
 * Callbacks for the end of a search, whether finished or cancelled.
 */
package obbetra.fehd.pagertab.search;

public interface SearchTaskCallback {
    public void onSearchFinished();

    public void onSearchCancelled();
}
