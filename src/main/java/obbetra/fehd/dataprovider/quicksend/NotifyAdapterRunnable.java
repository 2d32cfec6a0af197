/*
 * Tells the owning provider's list adapter that its data changed; QuickSendProvider.deleteFiles
 * posts it to the UI thread with runOnUiThread.
 */
package obbetra.fehd.dataprovider.quicksend;

/**
 * notify adapter
 */
class NotifyAdapterRunnable implements Runnable {
    final QuickSendProvider owner;

    NotifyAdapterRunnable(QuickSendProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.pageData.listAdapter.notifyDataSetChanged();
    }

}
