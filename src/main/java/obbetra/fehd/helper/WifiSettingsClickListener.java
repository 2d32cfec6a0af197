/*
 * Opens the system Wi-Fi settings screen when the network dialog's settings button is pressed,
 * started for a result with request code 1 on the stored activity.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	WifiSettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.startActivityForResult(new Intent(
				Settings.ACTION_WIFI_SETTINGS), 1);
	}
}
