/*
 * Dismiss handler for BatchAlertDialog that calls wakeUp on the UiBlockingHelper, so the batch
 * thread waiting in BatchAlertDialog.show can carry on.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final BatchAlertDialog dialog;

	DismissListener(BatchAlertDialog bad) {
		dialog = bad;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		dialog.progress.wakeUp();
	}
}
