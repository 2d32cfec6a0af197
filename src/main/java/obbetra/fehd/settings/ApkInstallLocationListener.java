/*
 * Saves the APK install location the user picks in a single-choice dialog. The chosen index
 * selects the matching entry of the apk_location string array, which is stored under the
 * listener's key.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import obbetra.fehd.R;

class ApkInstallLocationListener implements DialogInterface.OnClickListener {

	private final String key;

	final AppSettings settings;

	ApkInstallLocationListener(AppSettings mSettings, String key) {
		this.settings = mSettings;
		this.key = key;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The listener acts only for this one key. For any other key the click is ignored and the
		// dialog stays open.
		if (key.equals("FileExpertApkInstallLocation")) {
			dialog.dismiss();
			settings.editor
					.putString(
							key,
							settings.getResources().getStringArray(
									R.array.apk_location)[which]).commit();
		}
	}
}
