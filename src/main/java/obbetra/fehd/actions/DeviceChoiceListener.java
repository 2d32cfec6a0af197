/*
 * Forwards a tap in the found-devices list to BluetoothSender.startDiscovery, passing the shared
 * device name list and the tapped index; the dialog items were built from that same list.
 */
package obbetra.fehd.actions;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

// Hands the chosen device over to the bluetooth sender
class DeviceChoiceListener implements DialogInterface.OnClickListener {
	final BluetoothSearchStarter parent;
	private final BluetoothSender owner;
	private final FileLister lister;

	DeviceChoiceListener(BluetoothSearchStarter bluetoothSearchStarter,
		BluetoothSender searchOwner, FileLister mLister) {
		this.parent = bluetoothSearchStarter;
		owner = searchOwner;
		lister = mLister;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.startDiscovery(lister, BluetoothSender.deviceNames, which);
	}
}
