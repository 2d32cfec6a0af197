/*
 * The cancel button only marks the dialog cancelled; UnzipDismissListener acts on that flag when
 * the dialog closes.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class UnzipCancelListener implements DialogInterface.OnClickListener {
	final UnzipDialog dialog;

	UnzipCancelListener(UnzipDialog unzipDialog) {
		this.dialog = unzipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.setCancelled(true);
	}
}
