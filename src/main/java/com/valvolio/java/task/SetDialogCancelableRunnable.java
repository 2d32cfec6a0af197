/*
 * Runnable that setCancelable passes to runOnUi. It forwards the int to the dialog's
 * updateCancelable, and skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogCancelableRunnable implements Runnable {
	private final int cancelable;
	final DialogAsyncTask task;

	SetDialogCancelableRunnable(DialogAsyncTask task, int cancelable) {
		this.task = task;
		this.cancelable = cancelable;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateCancelable(cancelable);
		}
	}
}
