/*
 * Resets the Wi-Fi Direct controller whenever the connecting dialog is dismissed, dropping the
 * pending file and closing sockets.
 */
package obbetra.fehd.wifidirect;

import android.content.DialogInterface;

import obbetra.fehd.FeApp;

class ConnectingDialogDismissListener implements DialogInterface.OnDismissListener {
	final ConnectingDialogRunnable owner;

	ConnectingDialogDismissListener(ConnectingDialogRunnable owner) {
		this.owner=owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// When a connection succeeds, the controller removes this listener before dismissing, so
		// the reset only runs when the user or a cancel closes the dialog.
		FeApp.getWifiDirect().reset();
	}
	
}
