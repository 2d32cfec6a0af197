/*
 * Runnable that setIncrement passes to runOnUi. It forwards the int to the dialog's
 * updateIncrement, and skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogIncrementRunnable implements Runnable {
	private final int increment;
	final DialogAsyncTask task;

	SetDialogIncrementRunnable(DialogAsyncTask task, int increment) {
		this.task = task;
		this.increment = increment;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateIncrement(increment);
		}
	}
}
