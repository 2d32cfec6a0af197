/*
 * UI-thread step, posted when a send run ends, that dismisses the shared progress dialog if a
 * notification exists.
 */
package obbetra.fehd.wifisend;

class DismissNotificationRunnable implements Runnable {
	final SendRunnable sender;
	
	DismissNotificationRunnable(SendRunnable sender) {this.sender = sender;}

	public void run() {
		if (WifiSearchActivity.notification != null) {
			WifiSearchActivity.notification.dismissDialog();
		}
	}
}
