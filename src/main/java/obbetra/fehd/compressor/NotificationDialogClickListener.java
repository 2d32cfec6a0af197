/*
 * Button handler for the notification dialog: resets the cancelled flag to false on the unzip
 * thread for mode 0 or the zip thread for mode 1, then finishes the activity in every mode.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class NotificationDialogClickListener implements
		DialogInterface.OnClickListener {
	final CompressorNotificationActivity activity;
	private final int mode;

	NotificationDialogClickListener(
			CompressorNotificationActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void onClick(DialogInterface dialog, int which) {

		if (this.mode == 0) {
			UnzipThread.setCancelled(false);
		} else if (this.mode == 1) {
			ZipProgressThread.setCancelled(false);
		}
		activity.finish();
	}
}
