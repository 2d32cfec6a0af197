/*
 * Stands in for mobisocial.nfc.addon.BluetoothConnector of the mobisocial NFC add-on (not on Maven
 * Central). The app only implements its listener, told before a Bluetooth connection is made and
 * when it stands.
 */
package mobisocial.nfc.addon;

import android.bluetooth.BluetoothSocket;

public class BluetoothConnector {

	public interface OnConnectedListener {

		void onConnectionEstablished(BluetoothSocket socket, boolean isServer);

		void beforeConnect(boolean isServer);
	}
}
