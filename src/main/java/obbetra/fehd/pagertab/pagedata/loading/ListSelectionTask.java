/*
 * Runnable that moves the fragment's list to a stored position and then releases the current
 * provider's view factory, if that factory is an ItemNamer.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.widget.AbsListView;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.ItemNamer;

class ListSelectionTask implements Runnable {
    private final int position;
    final FileListFragment owner;

    ListSelectionTask(FileListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        ((AbsListView) this.owner.refreshView.getRefreshableView()).setSelection(this.position);
        ListItemSpec fileAdapter = owner.getCurrentProvider().getViewFactory();
        // The cast assumes that any ItemNamer here is also a BaseFileAdapter.
        if (fileAdapter instanceof ItemNamer) {
            ((BaseFileAdapter) fileAdapter).release();
        }
    }
}
