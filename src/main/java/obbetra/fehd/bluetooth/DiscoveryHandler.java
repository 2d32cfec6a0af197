/*
 * Receives the inquiry callbacks that BluetoothScanner.scan starts. Each found device goes into
 * the shared devices map under its friendly name, and completion wakes the waiter that scan blocks
 * on. Service-search callbacks do nothing.
 */
package obbetra.fehd.bluetooth;

import com.valvolio.java.task.SyncWaiter;

import java.io.IOException;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

class DiscoveryHandler implements DiscoveryListener {

	private final SyncWaiter collector;

	DiscoveryHandler(SyncWaiter waiter) {
		collector = waiter;
	}

	@Override
	public void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
		try {
			// A device whose friendly name can't be read is left out, and one with the same name
			// as an earlier device replaces it.
			BluetoothScanner.devices.put(device.getFriendlyName(false), device);
		} catch (IOException e) {
		}
	}

	@Override
	public void inquiryCompleted(int discType) {
		this.collector.wakeUp();
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord servRecord[]) {
	}

	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
	}
}
