/*
 * Action that UiBlockingHelper runs to create and show a BatchAlertDialog for one failing item. It
 * passes the helper along so that the dialog's dismiss can wake the waiting task.
 */
package obbetra.fehd.download;

import android.app.Activity;

import com.valvolio.java.task.UiBlockingHelper;

class ShowDialogRunnable implements Runnable {
	private final Activity activity;
	private final BatchTask task;
	private final String message;
	private final UiBlockingHelper progress;

	ShowDialogRunnable(Activity act, BatchTask batch, String msg,
			UiBlockingHelper helper) {
		activity = act;
		task = batch;
		message = msg;
		progress = helper;
	}

	@Override
	public void run() {
		BatchAlertDialog alert = new BatchAlertDialog(activity, task, message,
				progress);
		alert.show();
	}
}
