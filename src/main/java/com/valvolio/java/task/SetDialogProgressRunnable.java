/*
 * Runnable that setProgress passes to runOnUi. It forwards the value to the dialog's
 * updateProgress, and skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogProgressRunnable implements Runnable {
	private final int progress;
	final DialogAsyncTask task;

	SetDialogProgressRunnable(DialogAsyncTask task, int progress) {
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateProgress(progress);
		}
	}
}
