/*
 * Cancel button handler that removes the notification with the given id, sends a broadcast with
 * the action overwriteActivityDestroy, and then finishes the activity.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;
import android.content.Intent;

import obbetra.fehd.notificationbar.ArchiveNotifier;

class OverwriteCancelListener implements
		DialogInterface.OnClickListener {
	final CompressorNotificationActivity activity;
	private final int notificationId;
	private final int type;

	OverwriteCancelListener(CompressorNotificationActivity activity,
			int type, int notificationId) {
		this.activity = activity;
		this.type = type;
		this.notificationId = notificationId;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Both branches make the same call, so type does not change the outcome.
		if (this.type == 1) {
			ArchiveNotifier.cancelById(this.notificationId);
		} else {
			ArchiveNotifier.cancelById(this.notificationId);
		}
		Intent notificationIntent = new Intent();
		notificationIntent.setAction("overwriteActivityDestroy");
		this.activity.sendBroadcast(notificationIntent);
		activity.finish();
	}
}
