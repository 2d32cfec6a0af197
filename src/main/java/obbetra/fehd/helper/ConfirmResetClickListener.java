/*
 * Handles the score prompt's cancel button by turning off the score prompt flag, using a new
 * SettingsStore when the app has no shared settings object.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FeApp;
import obbetra.fehd.settings.SettingsStore;

class ConfirmResetClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (FeApp.getSettings() == null) {
			new SettingsStore(FeApp.getInstance())
					.setScoreAsk(false);
		} else {
			FeApp.getSettings().setScoreAsk(false);
		}
	}
}
