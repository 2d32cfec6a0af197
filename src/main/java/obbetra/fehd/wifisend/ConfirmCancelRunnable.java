/*
 * Dialog callback for cancelling the continue-sending prompt: it clears the continue flag and
 * drops the shared progress notification.
 */
package obbetra.fehd.wifisend;

class ConfirmCancelRunnable implements Runnable {
	final ShowConfirmDialogRunnable parent;

	ConfirmCancelRunnable(ShowConfirmDialogRunnable parent) {
		this.parent = parent;
	}

	public void run() {
		WifiSearchActivity.continueSend.set(false);
		WifiSearchActivity.notification = null;
	}
}
