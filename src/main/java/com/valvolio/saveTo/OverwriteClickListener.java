package com.valvolio.saveTo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.holoeverywhere.app.AlertDialog;

/**
 * Overwrite: when unchecked, queues this image and drops it from existingFiles. When checked, queues
 * every image left in existingFiles, closes all conflict dialogs and zeroes the count, so the
 * callback writes at once.
 */
class OverwriteClickListener implements DialogInterface.OnClickListener {
	final FileDialogActivity activity;
	private final CheckBox checkBox;
	private final String fileName;
	private final Runnable callback;

	OverwriteClickListener(FileDialogActivity activity, CheckBox checkBox,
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
			for (int i = 0; i < this.activity.existingFiles.size(); i++) {
				String path = activity.existingFiles.get(i);
				this.activity.overwriteList.add(path);
			}
		} else {
			this.activity.overwriteList.add(this.fileName);
			this.activity.existingFiles.remove(this.fileName);
		}
		this.callback.run();
	}
}
