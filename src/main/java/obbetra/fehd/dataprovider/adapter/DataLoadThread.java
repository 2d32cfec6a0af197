/*
 * Background thread that fetches the full received or sent quick-send list and passes the outcome
 * to the adapter's handler. run picks the branch by the adapter's provider class and stores the
 * result in that class's static sharedFiles. It then posts a message whose what is the matching
 * string id when the list is non-empty, or a plain message otherwise. LoadHandler later reads
 * sharedFiles on the handler's thread, so that static field is shared between the two threads.
 */
package obbetra.fehd.dataprovider.adapter;

import android.os.Message;

import java.util.ArrayList;

import com.valvolio.quicksend.QuickSendApi;

import obbetra.fehd.R;

class DataLoadThread extends Thread {
    final BaseFileAdapter adapter;

     DataLoadThread(BaseFileAdapter baseFileAdapter) {
        adapter = baseFileAdapter;
    }

    @Override
    public void run() {
        if (adapter.dataProvider instanceof obbetra.fehd.dataprovider.quicksend.QuickSendProvider) { // accepted

            // Any existing list is emptied, then the field is replaced by the API result.
            if (obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles == null) {
                obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles = new ArrayList<>();
            } else if (obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.size() >= 0) {
                obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.clear();
            }
            obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles = QuickSendApi.listReceived(
                new obbetra.fehd.dataprovider.quicksend.QuickSendProvider(), adapter.getFileLister(), obbetra.fehd.dataprovider.quicksend.QuickSendProvider.fileCountText);
            Message msg;
            // The null check covers a missing result. A plain message still reaches LoadHandler,
            // which then only hides the loading row and refreshes.
            if (obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles != null && obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.size() > 0) {
                msg = adapter.handler.obtainMessage(R.string.quick_send_receive);
            } else {
                msg = adapter.handler.obtainMessage();
            }
            adapter.handler.sendMessage(msg);

        } else if (adapter.dataProvider instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) {// sent

            if (obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles == null) {
                obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles = new ArrayList<>();
            } else if (obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.size() >= 0) {
                obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.clear();
            }
            obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles = QuickSendApi.listSent(
                new obbetra.fehd.dataprovider.quicksend2.QuickSendProvider(), adapter.getFileLister(), obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.countText);

            Message msg;
            // Same rule as the received branch, keyed on quick_send_sent.
            if (obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles != null && obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.size() > 0) {
                msg = adapter.handler.obtainMessage(R.string.quick_send_sent);
            } else {
                msg = adapter.handler.obtainMessage();
            }
            adapter.handler.sendMessage(msg);

        }
    }
}
