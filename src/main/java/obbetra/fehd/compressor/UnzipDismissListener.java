package obbetra.fehd.compressor;

import android.content.DialogInterface;

class UnzipDismissListener implements DialogInterface.OnDismissListener {
	 final UnzipDialog dialog;

	 UnzipDismissListener(UnzipDialog UnzipDlg) {
		this.dialog = UnzipDlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!this.dialog.isNotifyProgress() && this.dialog.isCancelled()) {
			this.dialog.activity.finish();
		}
	}
}
