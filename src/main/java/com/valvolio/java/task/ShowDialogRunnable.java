/*
 * Runnable that showDialogNow hands to runOnUi. It calls showNow on the task's dialog when one
 * exists.
 */
package com.valvolio.java.task;

class ShowDialogRunnable implements Runnable {
	final DialogAsyncTask task;

	ShowDialogRunnable(DialogAsyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.showNow();
		}
	}
}
