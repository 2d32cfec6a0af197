/*
 * Runnable that fetches the platform's default Bluetooth adapter and stores it in the given
 * provider's field, null if the device has none.
 */
package obbetra.fehd.dataprovider.obex;

import android.bluetooth.BluetoothAdapter;

class AdapterInitializer implements Runnable {
	final BluetoothDataProvider provider;

	AdapterInitializer(BluetoothDataProvider bluetoothDataProvider) {
		provider = bluetoothDataProvider;
	}

	@Override
	public void run() {
		provider.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
}
