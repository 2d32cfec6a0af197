/*
 * Background thread that looks up a device in BluetoothScanner.devices by the name at the given
 * list index and sends to it through BluetoothSender. Any exception, including an index outside
 * the list, only shows a toast.
 */
package obbetra.fehd.actions;

import java.util.ArrayList;

import obbetra.fehd.R;
import obbetra.fehd.bluetooth.BluetoothScanner;
import obbetra.fehd.helper.AppUtils;

class ObexFtpConnectThread extends Thread {
	final  BluetoothSender owner;
	private final ArrayList items;
	private final int index;

	ObexFtpConnectThread(BluetoothSender bluetoothSender,
		ArrayList obexFtpDeviceNameList,
		int obexFtpDeviceNameListIndex) {
		owner=bluetoothSender;
		items=obexFtpDeviceNameList;
		index=obexFtpDeviceNameListIndex;
	}

	@Override
	public void run() {
		try {
			BluetoothSender.sendToDevice(owner, BluetoothScanner.devices.get(items.get(index))
					);
		} catch (Exception e) {
			AppUtils.showToast(R.string.search_obexftp_exception);
		}
	}
}
