/*
 * Defers a call to FileListFragment.openProvider with a path and mode captured at construction, so
 * the call can be queued as a Runnable and run later. The page data, path and mode are fixed when
 * the object is built.
 */
package obbetra.fehd.pagertab;

import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class OpenProviderRunnable implements Runnable {

    final PagerTabFragment fragment;

    private final String path;

    private final FileListFragment pageData;

    private final int mode;

    OpenProviderRunnable(PagerTabFragment fragment, FileListFragment pageData, String path, int mode) {
        super();
        this.fragment = fragment;
        this.pageData = pageData;
        this.path = path;
        this.mode = mode;
    }

    @Override
    public void run() {
        this.pageData.openProvider(path, mode);
    }
}
