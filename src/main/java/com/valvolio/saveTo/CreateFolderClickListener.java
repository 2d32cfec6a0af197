/*
 * OK button of the new-folder dialog, which creates the folder from the typed name through
 * FileDialogActivity.createFolder.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;

class CreateFolderClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;

	CreateFolderClickListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.createFolder();
	}
}
