/*
 * When the overwrite dialog is cancelled, sets the owning activity's compress handler to keep
 * asking and to skip all conflicts.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class BatchDialogCancelListener implements
		DialogInterface.OnCancelListener {
	final BatchOverwriteDialog dialog;

	BatchDialogCancelListener(BatchOverwriteDialog dialog) {
		this.dialog = dialog;
	}

	public void onCancel(DialogInterface dialog) {
		this.dialog.activity.compressHandler.setAskOverwrite(true);
		this.dialog.activity.compressHandler.setSkipAll(true);
	}
}
