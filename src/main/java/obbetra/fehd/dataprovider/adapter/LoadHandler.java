/*
 * Runs on the thread that created it, the one calling onScrollStateChanged, and merges a finished
 * quick-send fetch into the adapter's provider. The message's what tells it which static
 * sharedFiles list to read. Each entry not already in the provider's files list, as judged by
 * contains, is appended, so repeated loads add no duplicates. After that, any message hides the
 * loading row and refreshes the list and pages.
 */
package obbetra.fehd.dataprovider.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import obbetra.fehd.R;

public class LoadHandler extends Handler {
	final BaseFileAdapter adapter;

	public LoadHandler(BaseFileAdapter baseFileAdapter) {
		adapter = baseFileAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.string.quick_send_sent) {
			for (int i = 0; i < obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.size(); i++) {
				// The cast assumes the adapter's provider matches the list named by the message,
				// as DataLoadThread guarantees by choosing the message from the provider's class.
				if (!((obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) adapter.dataProvider).files.contains(obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.get(i))) {
					((obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) adapter.dataProvider).files.add(obbetra.fehd.dataprovider.quicksend2.QuickSendProvider.sharedFiles.get(i));

				} 
			}
		} else if(msg.what == R.string.quick_send_receive){
			for (int i = 0; i < obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.size(); i++) {
				if (!((obbetra.fehd.dataprovider.quicksend.QuickSendProvider) adapter.dataProvider).files.contains(obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.get(i))) {
					((obbetra.fehd.dataprovider.quicksend.QuickSendProvider) adapter.dataProvider).files.add(obbetra.fehd.dataprovider.quicksend.QuickSendProvider.sharedFiles.get(i));

				} 
			}
		}
		// These view updates need the UI thread. They get it because the handler is created in the
		// scroll callback.
		adapter.loadingView.setVisibility(View.GONE);
		adapter.pageData.listAdapter.notifyDataSetChanged();
		adapter.getFileLister().refreshPages();
	}
}
