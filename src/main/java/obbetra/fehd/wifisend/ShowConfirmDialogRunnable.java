/*
 * UI-thread step that shows a cancellable dialog asking whether to go on sending. Its go-on,
 * finish and cancel answers set WifiSearchActivity.continueSend through the three confirm
 * runnables.
 */
package obbetra.fehd.wifisend;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class ShowConfirmDialogRunnable implements Runnable {
	private final FileLister lister;

	ShowConfirmDialogRunnable(FileLister lister) {
		this.lister = lister;
	}

	public void run() {

		Dialogs.showCancellableConfirmDialog(lister,
				R.string.send_like_info, 0,
				R.string.wifi_send_go_on, R.string.wifi_finish,
				new ConfirmYesRunnable(this), new ConfirmNoRunnable(this),
				null, new ConfirmCancelRunnable(this));

	}
}
