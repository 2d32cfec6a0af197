/*
 * Cancel button handler for the password dialog; it only finishes the password activity and starts
 * no extraction.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class PasswordCancelListener implements DialogInterface.OnClickListener {
	final PasswordActivity activity;

	PasswordCancelListener(PasswordActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
