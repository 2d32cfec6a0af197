/*
 * Back key on the main dialog closes the dialog if it is showing and finishes the activity;
 * returning false leaves the event unconsumed for the dialog's own handling.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final FileDialogActivity activity;

	DialogKeyListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.activity.dialog.isShowing()) {
				this.activity.dialog.dismiss();
			}
			this.activity.finish();
		}
		return false;
	}
}
