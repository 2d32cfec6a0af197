/*
 * Dialog callback for the go-on answer; it only sets the shared continue-sending flag to true.
 */
package obbetra.fehd.wifisend;

class ConfirmYesRunnable implements Runnable {
	final ShowConfirmDialogRunnable parent;

	ConfirmYesRunnable(ShowConfirmDialogRunnable parent) {
		this.parent = parent;
	}

	public void run() {
		WifiSearchActivity.continueSend.set(true);
	}
}
