package obbetra.fehd.dataprovider.adapter;

import android.os.Message;

import java.util.ArrayList;

import com.valvolio.quicksend.QuickSendApi;

import obbetra.fehd.R;

/**
 * Fetches the quick-send file list off the main thread. It stores the result in the provider's
 * static sharedFiles and passes control back through adapter.handler, where views and the
 * provider's files are changed.
 */
class DataLoadThread extends Thread {
    final BaseFileAdapter adapter;

     DataLoadThread(BaseFileAdapter baseFileAdapter) {
        adapter = baseFileAdapter;
    }

    @Override
    public void run() {
        if (adapter.dataProvider instanceof obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider) { // accepted

            // Either way the static list is empty before listFiles runs, and the call's result
            // then replaces it.
            if (obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles == null) {
                obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles = new ArrayList<>();
            } else if (obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles.size() >= 0) {
                obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles.clear();
            }
            // A fresh provider instance is passed, not adapter.dataProvider.
            obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles = QuickSendApi.listFiles(
                new obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider(), adapter.getFileLister(), obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.fileCountText);
            Message msg;
            if (obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles != null && obbetra.fehd.dataprovider.quicksend.received.QuickSendProvider.sharedFiles.size() > 0) {
                // The string resource id serves only as the message code that LoadHandler matches.
                msg = adapter.handler.obtainMessage(R.string.quick_send_receive);
            } else {
                // A message with what 0 makes LoadHandler skip merging, but it still hides the
                // loading row and refreshes.
                msg = adapter.handler.obtainMessage();
            }
            adapter.handler.sendMessage(msg);

        } else if (adapter.dataProvider instanceof obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider) {// sent

            if (obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles == null) {
                obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles = new ArrayList<>();
            } else if (obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles.size() >= 0) {
                obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles.clear();
            }
            obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles = QuickSendApi.listFiles(
                new obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider(), adapter.getFileLister(), obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.countText);

            Message msg;
            if (obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles != null && obbetra.fehd.dataprovider.quicksend.sent.QuickSendProvider.sharedFiles.size() > 0) {
                msg = adapter.handler.obtainMessage(R.string.quick_send_sent);
            } else {
                msg = adapter.handler.obtainMessage();
            }
            adapter.handler.sendMessage(msg);

        }
    }
}
