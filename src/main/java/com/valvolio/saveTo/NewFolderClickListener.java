/*
 * Neutral button of the main dialog, which opens the folder name dialog through
 * showNewFolderDialog.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;

class NewFolderClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;

	NewFolderClickListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.showNewFolderDialog();
	}
}
