/*
 * Handles the send-again choice: queues one transfer of the shared paths for each previously
 * selected device index, then starts the send thread from FileLister's static instance.
 */
package obbetra.fehd.dataprovider.obex;

import java.util.ArrayList;

import obbetra.fehd.FileLister;
import obbetra.fehd.wifisend.TransferItem;
import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiSendSetupTask implements Runnable {
	private			  final	ArrayList sharedPaths;
	final SendMenu owner;
	WifiSendSetupTask(SendMenu sendMenu, ArrayList paths) {
		owner = sendMenu;
		sharedPaths = paths;
	}

	@Override
	public void run() {
		for (Integer i : WifiSearchActivity.selectedDevices) {
			try {
				WifiSearchActivity.sendQueue.add(new TransferItem(
					WifiSearchActivity.devices.get(i.intValue()), sharedPaths));
			} catch (Exception e) {// IndexOutOfBoundsException
				continue;
			}
		}
		WifiSearchActivity.startSendThread(FileLister.getInstance());
	}
}
