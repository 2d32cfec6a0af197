package com.valvolio.java.task;

/**
 * Passes the stored value to updateProgress; skipped without a dialog.
 */
class SetDialogTitleIdRunnable implements Runnable {
	private final int titleId;
	final DialogAsyncTask task;

	SetDialogTitleIdRunnable(DialogAsyncTask task, int titleId) {
		this.task = task;
		this.titleId = titleId;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.updateProgress(titleId);
		}
	}
}
