/*
 * When the dialog closes, finishes the host activity if the dialog was cancelled and progress is
 * not shown as a notification.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class UnzipDismissListener implements DialogInterface.OnDismissListener {
	 final UnzipDialog dialog;

	 UnzipDismissListener(UnzipDialog unzipDialog) {
		this.dialog = unzipDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!this.dialog.isNotifyProgress() && this.dialog.isCancelled()) {
			this.dialog.activity.finish();
		}
	}
}
