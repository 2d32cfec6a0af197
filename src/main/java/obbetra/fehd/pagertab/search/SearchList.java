/*
 * Contract for a searchable list: run or start a search for a query, read or clear its results,
 * and toggle or hide the search bar.
 */
package obbetra.fehd.pagertab.search;

import java.util.List;

import com.valvolio.java.task.OverlayAsyncTask;

public interface SearchList<T> {
    List<T> getResults();

    void clearResults();

    void toggleSearchBar();

    boolean hideSearchBar();

    void search(String toSearch, OverlayAsyncTask<Void, Void, Void> task);

    OverlayAsyncTask<?, ?, ?> startSearch(String toSearch);
}
