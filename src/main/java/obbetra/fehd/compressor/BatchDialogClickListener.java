/*
 * Turns the overwrite dialog's button presses into compress handler settings: skip keeps asking
 * and overwrite stops asking.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class BatchDialogClickListener implements DialogInterface.OnClickListener {
	final BatchOverwriteDialog dialog;

	BatchDialogClickListener(BatchOverwriteDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.dialog.activity.compressHandler.setAskOverwrite(true);
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			this.dialog.activity.compressHandler.setAskOverwrite(false);
		}
		// Runs for every button, cancel included, which leaves askOverwrite unchanged but still
		// clears the showing flag.
		this.dialog.activity.compressHandler.setDialogShowing(false);
	}
}
