/*
 * Maps a search type number to a singleton searcher and remembers the last number asked for. 1
 * gives IndexManager, 2 gives StorageSearcher and 3 gives MediaSearcher. isMediaType reports
 * whether the last create call used 3.
 */
package obbetra.fehd.search;

import obbetra.fehd.search.local.MediaSearcher;
import obbetra.fehd.search.local.StorageSearcher;
import obbetra.fehd.k.filecache.IndexManager;

public class SearcherFactory {

    /**
     * Holds -1 until the first create call, so isMediaType returns false before then.
     */
    private static int searchType = -1;

    /**
     * Any other k returns null but still overwrites searchType.
     */
    public static Searcher create(int k) {
        searchType = k;
        Searcher searcher = null;
        switch (k) {
            case 1:
                searcher = IndexManager.getInstance();
                break;
            case 2:
                searcher = StorageSearcher.getInstance();
                break;
            case 3:
                searcher = MediaSearcher.getInstance();
                break;
        }
        return searcher;
    }

    public static boolean isMediaType() {
        return searchType == 3;
    }
}
