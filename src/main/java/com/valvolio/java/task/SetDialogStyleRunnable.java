/*
 * Runnable that setProgressStyle passes to runOnUi. It calls the dialog's updateProgressStyle, and
 * skips a null dialog.
 */
package com.valvolio.java.task;

class SetDialogStyleRunnable implements Runnable {
	private final int style;
	final DialogAsyncTask task;

	SetDialogStyleRunnable(DialogAsyncTask task, int style) {
		this.task = task;
		this.style = style;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateProgressStyle(style);
		}
	}
}
