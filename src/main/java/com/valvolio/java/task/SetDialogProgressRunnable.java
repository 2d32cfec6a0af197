package com.valvolio.java.task;

/**
 * Passes the stored value to updateProgress; skipped without a dialog.
 */
class SetDialogProgressRunnable implements Runnable {
	private final int titleId;
	final DialogAsyncTask task;

	SetDialogProgressRunnable(DialogAsyncTask task, int titleId) {
		this.task = task;
		this.titleId = titleId;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateProgress(titleId);
		}
	}
}
