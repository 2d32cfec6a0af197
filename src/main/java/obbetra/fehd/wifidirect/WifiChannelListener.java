/*
 * Reports loss of the Android Wi-Fi P2P framework channel to the debug log.
 */
package obbetra.fehd.wifidirect;

import android.net.wifi.p2p.WifiP2pManager.ChannelListener;

import com.valvolio.java.Logger;

class WifiChannelListener implements ChannelListener {
	final WifiP2pReceiver receiver;

	WifiChannelListener(WifiP2pReceiver receiver) {
		this.receiver=receiver;
	}

	/**
	 * Only logs the disconnect; the channel is not reinitialised here.
	 */
	@Override
	public void onChannelDisconnected() {
		Logger.debug("WifiDirect", "onChannelDisconnected");
	}
}
