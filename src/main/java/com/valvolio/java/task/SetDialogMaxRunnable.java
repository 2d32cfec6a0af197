/*
 * Runnable that setMax passes to runOnUi. It calls the dialog's updateMax, and skips a null
 * dialog.
 */
package com.valvolio.java.task;

class SetDialogMaxRunnable implements Runnable {
	private final int max;
	final DialogAsyncTask task;

	SetDialogMaxRunnable(DialogAsyncTask task, int max) {
		this.task = task;
		this.max = max;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateMax(max);
		}
	}
}
