package obbetra.fehd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Makes the Bluetooth link after an NFC tap. Without a device it waits for the other phone as the
 * server (the sender); with one it connects to it as the client (the receiver).
 */
class TapLinkThread extends Thread {
	private final TapConnectionListener listener;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private BluetoothServerSocket serverSocket;

	TapLinkThread(TapConnectionListener listener, BluetoothAdapter adapter, BluetoothDevice device) {
		this.listener = listener;
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void run() {
		boolean isServer = device == null;
		listener.beforeConnect(isServer);
		try {
			BluetoothSocket socket;
			if (isServer) {
				serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord("FileExpert",
						TapProcessActivity.SERVICE_UUID);
				socket = serverSocket.accept();
				serverSocket.close();
			} else {
				adapter.cancelDiscovery();
				socket = device.createInsecureRfcommSocketToServiceRecord(TapProcessActivity.SERVICE_UUID);
				try {
					socket.connect();
				} catch (IOException e) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
					throw e;
				}
			}
			listener.onConnectionEstablished(socket, isServer);
		} catch (IOException e) {
			if (!listener.activity.isFinishing()) {
				listener.activity.showError(listener.activity.getString(isServer ? R.string.nfc_send_failed
						: R.string.nfc_receive_failed));
				listener.activity.finish();
			}
		}
	}

	/** Stops waiting for a connection. */
	void close() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
		}
	}
}
