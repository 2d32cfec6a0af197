/*
 * Skip button of a conflict dialog. Unchecked, it drops this image from existingFiles without
 * queueing it. Checked, it dismisses every conflict dialog and zeroes pendingDialogs, so the
 * callback writes only what is already queued. Either way the callback then runs.
 */
package com.valvolio.saveTo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.holoeverywhere.app.AlertDialog;

class SkipClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;
	private final CheckBox checkBox;
	private final String fileName;
	private final Runnable callback;

	SkipClickListener(FileDialogActivity activity, CheckBox checkBox,
			String fileName, Runnable callback) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.fileName = fileName;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.checkBox.isChecked()) {
			for (AlertDialog singleDialog : this.activity.alertDialogs) {
				singleDialog.dismiss();
			}
			this.activity.pendingDialogs = 0;
		} else {
			this.activity.existingFiles.remove(this.fileName);
		}
		this.callback.run();
	}
}
