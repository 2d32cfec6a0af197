/*
 * Runs when the rename dialog closes. It clears two window flags on the file list activity's
 * window, which control whether that window takes focus and how it interacts with the soft
 * keyboard.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;
import android.view.WindowManager;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final RenameDialog dialog;

	DialogDismissListener(RenameDialog mDialog) {
		dialog = mDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The null and isFinishing checks keep the flag change off an activity that is absent or
		// closing.
		if (this.dialog.lister != null && !this.dialog.lister.isFinishing()) {
			this.dialog.lister.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
}
