/*
 * Receives the result of a Wi-Fi Direct connect request; success and failure are both ignored.
 */
package obbetra.fehd.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class ConnectActionListener implements WifiP2pManager.ActionListener {
	final WifiP2pReceiver receiver;

	ConnectActionListener(WifiP2pReceiver receiver) {
		this.receiver=receiver;
	}

	@Override
	public void onSuccess() {}

	@Override
	public void onFailure(int reason) {}
}
