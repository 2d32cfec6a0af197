/*
 * Runnable that setSecondaryProgress passes to runOnUi. It forwards the value to the dialog's
 * updateSecondaryProgress, and skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogSecondaryRunnable implements Runnable {
	private final int secondaryProgress;
	final DialogAsyncTask task;

	SetDialogSecondaryRunnable(DialogAsyncTask task, int secondaryProgress) {
		this.task = task;
		this.secondaryProgress = secondaryProgress;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateSecondaryProgress(secondaryProgress);
		}
	}
}
