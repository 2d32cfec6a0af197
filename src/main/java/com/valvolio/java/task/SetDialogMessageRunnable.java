/*
 * Runnable that setMessage passes to runOnUi. It sets the dialog's message text, and skips a null
 * dialog.
 */
package com.valvolio.java.task;

class SetDialogMessageRunnable implements Runnable {
	private final String message;
	final DialogAsyncTask task;

	SetDialogMessageRunnable(DialogAsyncTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		if (task.dialog != null) {
			task.dialog.setMessage(this.message);
		}
	}
}
