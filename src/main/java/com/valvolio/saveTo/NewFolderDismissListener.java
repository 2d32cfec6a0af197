/*
 * Shows the main dialog again whenever the folder name dialog closes, by either button.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;

class NewFolderDismissListener implements DialogInterface.OnDismissListener {
	final FileDialogActivity activity;

	NewFolderDismissListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.dialog.show();
	}
}
