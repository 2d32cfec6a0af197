/*
 * Runnable that hideDialogNow hands to runOnUi. It calls hideNow on the task's dialog when one
 * exists.
 */
package com.valvolio.java.task;

class HideDialogRunnable implements Runnable {
	final DialogAsyncTask task;

	HideDialogRunnable(DialogAsyncTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.hideNow();
		}
	}
}
