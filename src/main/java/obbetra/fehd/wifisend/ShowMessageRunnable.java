/*
 * UI-thread step that shows a message dialog titled with the tip string and the given text;
 * showSendStatus uses it when no items remain in the queue.
 */
package obbetra.fehd.wifisend;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class ShowMessageRunnable implements Runnable {
	private final FileLister lister;
	private final int messageRes;

	ShowMessageRunnable(FileLister lister, int messageRes) {
		this.lister = lister;
		this.messageRes = messageRes;
	}

	public void run() {
		Dialogs.showMessageDialog(lister, R.string.tip, messageRes);
	}
}
