package com.valvolio.java.task;

/**
 * Passes the stored value to updateIndeterminate; skipped without a dialog.
 */
class SetDialogIndeterminateRunnable implements Runnable {
	private final int style;
	final DialogAsyncTask task;

	SetDialogIndeterminateRunnable(DialogAsyncTask task, int style) {
		this.task = task;
		this.style = style;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateIndeterminate(style);
		}
	}
}
