/*
 * Runs when the continue-sending dialog is cancelled; clearing the shared flag makes the next send
 * open a fresh device search.
 */
package obbetra.fehd.dataprovider.obex;

import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiCancelTask implements Runnable {
	final SendMenu owner;
	WifiCancelTask(SendMenu sendMenu) {
		owner = sendMenu;
	}

	@Override
	public void run() {
		WifiSearchActivity.continueSend.set(false);
	}
}
