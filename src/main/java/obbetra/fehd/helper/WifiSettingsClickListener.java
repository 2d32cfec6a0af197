package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	private final Activity a;

	WifiSettingsClickListener(Activity a) {
		this.a = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.a.startActivityForResult(new Intent(
				Settings.ACTION_WIFI_SETTINGS), 1);
	}
}
