/*
 * Positive button of the Wi-Fi Direct off warning. It opens the system wireless settings screen,
 * started for a result with request code 309.
 */
package obbetra.fehd.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import obbetra.fehd.FileLister;

class P2pSettingsListener implements DialogInterface.OnClickListener {
	private final FileLister lister;

	P2pSettingsListener(FileLister fileLister) {
		lister = fileLister;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		lister.startActivityForResult(new Intent(
				Settings.ACTION_WIRELESS_SETTINGS), 309);
	}
}
