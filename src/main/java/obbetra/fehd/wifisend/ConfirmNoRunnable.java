/*
 * Dialog callback for the finish answer: it clears the continue flag and drops the shared progress
 * notification.
 */
package obbetra.fehd.wifisend;

class ConfirmNoRunnable implements Runnable {
	final ShowConfirmDialogRunnable parent;

	ConfirmNoRunnable(ShowConfirmDialogRunnable parent) {
		this.parent = parent;
	}

	public void run() {
		WifiSearchActivity.continueSend.set(false);
		WifiSearchActivity.notification = null;
	}
}
