/*
 * Cancel button of the main dialog: it empties and clears the shared clipboard, then closes the
 * activity without copying or writing anything.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;

import java.util.Set;

import obbetra.fehd.helper.FileUtils;

class CancelClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;

	CancelClickListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Set clipboard = FileUtils.getClipboard();
		if (clipboard != null) {
			clipboard.clear();
		}
		FileUtils.clearClipboard();
		this.activity.finish();
	}
}
