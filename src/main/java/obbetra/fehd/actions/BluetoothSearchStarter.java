/*
 * Runnable that replaces the Bluetooth search wait dialog with a list of the device names found.
 * It first dismisses BluetoothSender.searchDialog if that dialog exists and is still showing. It
 * then shows a dialog whose items come from BluetoothSender.deviceNames, and a tap goes to
 * DeviceChoiceListener, which passes the tapped index back to the sender.
 */
package obbetra.fehd.actions;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayUtils;

// Shows the list of bluetooth devices that were found
class BluetoothSearchStarter implements Runnable {
	final BluetoothDiscoverThread discoveryThread;
	private final BluetoothSender searchOwner;
	private final FileLister lister;
	
	BluetoothSearchStarter(BluetoothDiscoverThread bluetoothDiscoveryThread, FileLister mLister, BluetoothSender bluetoothSender) {
		discoveryThread = bluetoothDiscoveryThread;
		lister = mLister;
		searchOwner = bluetoothSender;
	}
	
	@Override
	public void run() {
		if(BluetoothSender.searchDialog!=null&&BluetoothSender.searchDialog.isShowing())
			BluetoothSender.searchDialog.dismiss();
		DeviceChoiceListener listener=new DeviceChoiceListener(this,searchOwner,lister);
		new AlertDialog.Builder(lister)
		.setTitle(R.string.finded_bluetooth)
		.setItems(StringArrayUtils.toArray(BluetoothSender.deviceNames),listener)
		.show();
	}
}
