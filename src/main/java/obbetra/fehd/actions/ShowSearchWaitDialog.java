/*
 * Runnable that shows the Bluetooth search wait dialog. It inflates the wait layout through the
 * owner's lister, sets the text to the searching message, and stores the created dialog in
 * BluetoothSender.searchDialog, where BluetoothSearchStarter later finds and dismisses it.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class ShowSearchWaitDialog implements Runnable {
	final  BluetoothSender owner;

	ShowSearchWaitDialog(BluetoothSender bluetoothSender) {
	owner=bluetoothSender;
	}
	
	@Override
	public void run() {
		View view = ((LayoutInflater) owner.lister.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.searchwait, null);
		TextView percentage = (TextView)view.findViewById(R.id.wait_progresstext);
		percentage.setText(R.string.searching_bluetooth);
		
		BluetoothSender.searchDialog = new AlertDialog.Builder(owner.lister)
		.setTitle(R.string.wait_title)
		.setView(view).create();
		BluetoothSender.searchDialog.show();
	}
}
