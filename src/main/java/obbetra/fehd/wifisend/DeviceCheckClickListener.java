/*
 * Toggles a device row's checkbox and mirrors the new state into the static selection in
 * WifiSearchActivity, keyed by the row's list position.
 */
package obbetra.fehd.wifisend;

import android.view.View;

import org.holoeverywhere.widget.CheckedTextView;

class DeviceCheckClickListener implements View.OnClickListener {
	final WifiDeviceAdapter adapter;
	private final CheckedTextView checkBox;
	private final int position;
	
	DeviceCheckClickListener(WifiDeviceAdapter adapter, CheckedTextView checkBox, int position) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Toggling first means isChecked reports the state after this click.
		checkBox.toggle();
		if (checkBox.isChecked()) 
			WifiSearchActivity.selectedDevices.add(position);
		else
			WifiSearchActivity.selectedDevices.remove(position);
	
	}
}
