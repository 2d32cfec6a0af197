package com.valvolio.java.task;

/**
 * Passes the stored value to updateSecondaryProgress; skipped without a dialog.
 */
class SetDialogSecondaryRunnable implements Runnable {
	private final int max;
	final DialogAsyncTask task;

	SetDialogSecondaryRunnable(DialogAsyncTask task, int max) {
		this.task = task;
		this.max = max;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateSecondaryProgress(max);
		}
	}
}
