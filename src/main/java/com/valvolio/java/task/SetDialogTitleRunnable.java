/*
 * Runnable that setTitle and setTitleId pass to runOnUi. It sets the dialog's title, and skips a
 * null dialog.
 */
package com.valvolio.java.task;

class SetDialogTitleRunnable implements Runnable {
	private final String title;
	final DialogAsyncTask task;

	SetDialogTitleRunnable(DialogAsyncTask task, String title) {
		this.task = task;
		this.title = title;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.setTitle(title);
		}
	}
}
