/*
 * Handles the result of a peer-discovery request: a failure swaps the searching dialog for a "not
 * found" warning.
 */
package obbetra.fehd.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class DiscoverActionListener implements WifiP2pManager.ActionListener {
	final WifiP2pReceiver receiver;

	DiscoverActionListener(WifiP2pReceiver receiver) {
		this.receiver=receiver;
	}

	@Override
	public void onSuccess() {}

	@Override
	public void onFailure(int reason) {
		// The check skips the warning when the search dialog was never created or is already gone.
		if (receiver.dialog != null && receiver.dialog.isShowing()) {
			receiver.dialog.dismiss();
			receiver.showNotFoundDialog();
		}
	}
}
