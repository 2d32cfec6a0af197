/*
 * Finishes the host overwrite activity whenever the batch overwrite dialog is dismissed, whichever
 * button or path closed it.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class BatchDialogDismissListener implements
		DialogInterface.OnDismissListener {
	final BatchOverwriteDialog dialog;

	BatchDialogDismissListener(BatchOverwriteDialog dialog) {
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialog) {
		this.dialog.activity.finish();
	}
}
