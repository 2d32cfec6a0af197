/*
 * Connects the progress dialog built in RenameTaskCallback.onPreExecute to its ProgressTask, so
 * cancelling that dialog, for example with the back key, calls cancel on the task.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

import com.valvolio.java.task2.ProgressTask;

class CancelListener implements DialogInterface.OnCancelListener {
	final RenameTaskCallback callback;
	private final ProgressTask task;

	CancelListener(RenameTaskCallback mCallback, ProgressTask task) {
		callback = mCallback;
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel();
	}
}
