/*
 * When run, wraps the selected items, the item list, the lister and the page in a
 * ListFilesRunnable and posts it to the lister's UI thread. Whatever thread runs this only
 * schedules that work and never touches the list itself.
 */
package obbetra.fehd.helper;

import java.util.List;
import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class SelectionUpdateRunnable implements Runnable {

    @Override
    public void run() {
        ListFilesRunnable listFilesRunnable = new ListFilesRunnable(this, selectedItems, items, fileLister, pageData);
        fileLister.runOnUiThread(listFilesRunnable);
    }

    SelectionUpdateRunnable(FileLister fileLister, Set selectedItems, List items, FileListFragment pageData) {
        this.fileLister = fileLister;
        this.selectedItems = selectedItems;
        this.items = items;
        this.pageData = pageData;
    }
    private final FileLister fileLister;
    private final Set selectedItems;
    private final List items;
    private final FileListFragment pageData;
}
