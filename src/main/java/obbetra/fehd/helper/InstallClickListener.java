/*
 * Starts the office suite download through Dialogs.downloadWps when the install prompt's button is
 * pressed, using the activity given at construction.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

class InstallClickListener implements DialogInterface.OnClickListener {
	private final FragmentActivity activity;

	InstallClickListener(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Dialogs.downloadWps((Context) activity);
	}
}
