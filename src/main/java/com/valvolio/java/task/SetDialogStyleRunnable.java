package com.valvolio.java.task;

/**
 * Passes the stored value to updateProgressStyle; skipped without a dialog.
 */
class SetDialogStyleRunnable implements Runnable {
	private final int increment;
	final DialogAsyncTask task;

	SetDialogStyleRunnable(DialogAsyncTask task, int increment) {
		this.task = task;
		this.increment = increment;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateProgressStyle(increment);
		}
	}
}
