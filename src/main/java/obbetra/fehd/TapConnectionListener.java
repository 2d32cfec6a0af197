/*
 * Reacts to an established Bluetooth link by showing the activity's progress view on the UI
 * thread. It then starts a BluetoothTransferThread with the remote device, socket and server role.
 */
package obbetra.fehd;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import mobisocial.nfc.addon.BluetoothConnector.OnConnectedListener;

class TapConnectionListener implements OnConnectedListener {
	final TapProcessActivity activity;
	
	TapConnectionListener(TapProcessActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnectionEstablished(BluetoothSocket socket, boolean isServer) {
		BluetoothDevice remoteDevice = socket.getRemoteDevice();
		activity.runOnUiThread(new ShowProgressRunnable(this));
		new BluetoothTransferThread(this, remoteDevice, socket, isServer).start();
	}

	@Override
	public void beforeConnect(boolean isServer) {
	}
}
