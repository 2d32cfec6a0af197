/*
 * Cancel handler for BatchAlertDialog that marks the task as showing again and then cancels it
 * with interruption allowed, which ends the batch.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final BatchAlertDialog dialog;

	CancelListener(BatchAlertDialog param) {
		dialog = param;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.task.setShowing(true);
		dialog.task.cancel(true);
	}
}
