package com.valvolio.java.task;

/**
 * Passes the stored value to updateMax; skipped without a dialog.
 */
class SetDialogMaxRunnable implements Runnable {
	private final int progress;
	final DialogAsyncTask task;

	SetDialogMaxRunnable(DialogAsyncTask task, int progress) {
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateMax(progress);
		}
	}
}
