/*
 * Runnable that setIndeterminate passes to runOnUi. It forwards the int, unchanged, to the
 * dialog's updateIndeterminate, and skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogIndeterminateRunnable implements Runnable {
	private final int indeterminate;
	final DialogAsyncTask task;

	SetDialogIndeterminateRunnable(DialogAsyncTask task, int indeterminate) {
		this.task = task;
		this.indeterminate = indeterminate;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateIndeterminate(indeterminate);
		}
	}
}
