/*
 * Runs on the UI thread after a search that found no devices: closes the search dialog if it is
 * still showing, then tells the user no Bluetooth device was found.
 */
package obbetra.fehd.actions;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class BluetoothNotFoundTask implements Runnable {
	final BluetoothDiscoverThread discoveryThread;
	private final FileLister lister;

	BluetoothNotFoundTask(BluetoothDiscoverThread discThread,
			FileLister fileLister) {
		discoveryThread = discThread;
		lister = fileLister;
	}

	@Override
	public void run() {
		if ((BluetoothSender.searchDialog != null)
				&& (BluetoothSender.searchDialog.isShowing()))
			BluetoothSender.searchDialog.dismiss();
		AppUtils.showMessage(lister, R.string.not_found_bluetooth);
	}
}
