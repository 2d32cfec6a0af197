/*
 * Receives Bluetooth discovery callbacks for a service search and reports the result through
 * static fields of BluetoothSender. When services are found, serviceFound is set and the
 * connection URL of the first record is stored. When the search ends, whatever the response code,
 * the waiting thread is released through the SyncWaiter.
 */
package obbetra.fehd.actions;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import com.valvolio.java.task.SyncWaiter;

class BluetoothDiscoveryHandler implements DiscoveryListener {
	private final SyncWaiter callback;
	final  BluetoothSender owner;

	BluetoothDiscoveryHandler(BluetoothSender bluetoothSender,
		SyncWaiter syncWaiter) {
		this.owner=bluetoothSender;
		this.callback=syncWaiter;
	}

	@Override
	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
	}

	@Override
	public void inquiryCompleted(int discType) {
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
		BluetoothSender.serviceFound = true;
		// Only the first record is read; the URL asks for no authentication or encryption and does
		// not require this device to be master.
		String serverUrl = servRecord[0].getConnectionURL(
				ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		BluetoothSender.connectionUrl = serverUrl;
	}

	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
		callback.wakeUp();
	}
}
