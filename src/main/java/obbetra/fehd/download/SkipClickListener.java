/*
 * Shared click handler for the Skip and Cancel buttons of BatchAlertDialog. Skip marks the task as
 * showing, and neither button cancels the task.
 */
package obbetra.fehd.download;

import android.content.DialogInterface;

class SkipClickListener implements DialogInterface.OnClickListener {
	final BatchAlertDialog dialog;

	SkipClickListener(BatchAlertDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.task.setShowing(true);
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
