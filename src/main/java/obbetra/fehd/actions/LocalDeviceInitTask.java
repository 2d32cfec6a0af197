/*
 * Runnable that obtains the local Bluetooth device and runs a device scan with it; any exception
 * ends the task silently.
 */
package obbetra.fehd.actions;

import javax.bluetooth.LocalDevice;

import obbetra.fehd.bluetooth.BluetoothScanner;

class LocalDeviceInitTask implements Runnable {
	final  BluetoothSender owner;

	LocalDeviceInitTask(BluetoothSender bluetoothSender) {
	owner=bluetoothSender;
	}

	@Override
	public void run() {
		try {
			LocalDevice localDevice = LocalDevice.getLocalDeviceSafeWay();
			BluetoothScanner.scan(localDevice);
		} catch (Exception e) {
			return;
		}
		BluetoothScanner.devices.values();
	}
}
