/*
 * Cancelling the batch overwrite dialog skips the conflicting item and every later one: it sets
 * the ask and skip-all flags on the task and resumes it at the next index.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class BatchAlertCancelListener implements DialogInterface.OnCancelListener {
	final BatchAlertDialog dialog;

	BatchAlertCancelListener(BatchAlertDialog baDialog) {
		this.dialog = baDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.task.setAskOverwrite(true);
		this.dialog.task.setSkipAll(true);
		this.dialog.task.processFrom(this.dialog.task.getIndex() + 1);
	}
}
