package com.valvolio.java.task;

/**
 * Passes the stored value to updateIncrement; skipped when the dialog is null.
 */
class SetDialogIncrementRunnable implements Runnable {
	private final int secondaryProgress;
	final DialogAsyncTask task;

	SetDialogIncrementRunnable(DialogAsyncTask task, int secondaryProgress) {
		this.task = task;
		this.secondaryProgress = secondaryProgress;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateIncrement(secondaryProgress);
		}
	}
}
