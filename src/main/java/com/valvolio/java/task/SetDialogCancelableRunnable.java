package com.valvolio.java.task;

/**
 * Passes the stored value to updateCancelable; skipped when the dialog is null.
 */
class SetDialogCancelableRunnable implements Runnable {
	private final int indeterminate;
	final DialogAsyncTask task;

	SetDialogCancelableRunnable(DialogAsyncTask task, int indeterminate) {
		this.task = task;
		this.indeterminate = indeterminate;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateCancelable(indeterminate);
		}
	}
}
