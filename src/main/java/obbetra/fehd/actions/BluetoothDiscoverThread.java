/*
 * Runs the Bluetooth device search for one file off the UI thread, then hands the result back to
 * the UI thread. It builds a BluetoothSender and waits for its search. Only while the search
 * dialog is still on screen does it copy the found device names into the shared list and post
 * either the device chooser or the not-found message.
 */
package obbetra.fehd.actions;

import java.util.Map;

import javax.bluetooth.RemoteDevice;

import com.valvolio.java.Logger;

import obbetra.fehd.FileLister;
import obbetra.fehd.bluetooth.BluetoothScanner;
import obbetra.fehd.dataprovider.FileEntry;

class BluetoothDiscoverThread extends Thread {
	private final FileEntry file;
	private final FileLister lister;

	BluetoothDiscoverThread(FileEntry fe, FileLister fl) {
		file = fe;
		lister = fl;
	}

	@Override
	public void run() {
		try {
			BluetoothSender sender = new BluetoothSender(file, lister);
			sender.runSearch();
			if ((BluetoothSender.searchDialog != null)
					&& (BluetoothSender.searchDialog.isShowing())) {
				Map<String, RemoteDevice> devices = BluetoothScanner.devices;
				if (!devices.isEmpty() && devices != null) {
					for (String name : devices.keySet()) {
						BluetoothSender.deviceNames.add(name);
					}

					lister.runOnUiThread(new BluetoothSearchStarter(this,
							lister, sender));
					// Returning here keeps the not-found task from also being posted.
					return;
				}
				lister.runOnUiThread(new BluetoothNotFoundTask(this,
						lister));
			}
		} catch (Exception e) {
			// Any failure ends the thread with only a debug log, and no dialog is posted.
			Logger.debug("BtDeviceSelectListeners", e.getMessage());
		}
	}
}
