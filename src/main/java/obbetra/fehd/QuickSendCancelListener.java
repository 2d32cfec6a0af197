package obbetra.fehd;

import obbetra.fehd.helper.Dialogs;

/**
 * Runs when the change log shown before an update closes: it offers the update.
 */
class QuickSendCancelListener implements Runnable {
	final FileLister lister;

	QuickSendCancelListener(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void run() {
		Dialogs.showUpdateDialog(lister);
	}
}
