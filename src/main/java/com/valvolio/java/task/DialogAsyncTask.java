/*
 * Runs background work while a TaskProgressDialog shows progress, and lets the worker thread
 * update that dialog. The constructor records its own thread and builds the dialog. onPreExecute
 * shows the dialog when showDialog is true, and onPostExecute or onCancelled dismiss it. Each
 * setter wraps its value in a small Runnable and passes it to runOnUi, so doInBackground can call
 * the setters without touching the dialog off its thread.
 */
package com.valvolio.java.task;

import android.os.AsyncTask;

import com.valvolio.java.dialog.TaskProgressDialog;

import org.holoeverywhere.app.Activity;

public abstract class DialogAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	TaskProgressDialog dialog;

	protected Activity activity;
	private boolean showDialog;

	private Thread uiThread;

	public DialogAsyncTask(Activity activity) {
		this.activity = activity;
		// Recorded so that runOnUi can run dialog updates directly when they come from this same
		// thread, and post them through the activity otherwise.
		this.uiThread = Thread.currentThread();

		this.dialog = new TaskProgressDialog(activity, this);
		// Tapping outside the dialog does not cancel it. Only setCancelable or the task's own
		// completion changes that.
		this.dialog.setCanceledOnTouchOutside(false);

		this.showDialog = true;
	}

	/**
	 * Works like the one-argument constructor. If showDialog is false, the dialog is still built
	 * but onPreExecute does not show it; showDialogNow can show it later.
	 */
	public DialogAsyncTask(Activity activity, boolean showDialog) {
		this.activity = activity;
		this.uiThread = Thread.currentThread();

		this.dialog = new TaskProgressDialog(activity, this);
		this.dialog.setCanceledOnTouchOutside(false);

		this.showDialog = showDialog;
	}

	public Activity getActivity() {
		return this.activity;
	}

	public TaskProgressDialog getDialog() {
		return this.dialog;
	}

	/**
	 * Returns this so that calls can be chained, e.g. task.setTitle(t).setMessage(m).
	 */
	public DialogAsyncTask<Params, Progress, Result> setTitle(final String title) {
		runOnUi(new SetDialogTitleRunnable(this, title));
		return this;
	}

	public DialogAsyncTask<Params, Progress, Result> setTitleId(int resourceId) {
		// Resolves the string resource through the activity before queuing it, so the lookup runs
		// on the calling thread.
		return setTitle(this.activity.getString(resourceId));
	}

	public DialogAsyncTask<Params, Progress, Result> setMessage(final String message) {
		runOnUi(new SetDialogMessageRunnable(this, message));
		return this;
	}

	public void setProgress(final int progress) {
		runOnUi(new SetDialogProgressRunnable(this, progress));
	}

	public void setMax(final int max) {
		runOnUi(new SetDialogMaxRunnable(this, max));
	}

	public void setSecondaryProgress(final int secondaryProgress) {
		runOnUi(new SetDialogSecondaryRunnable(this, secondaryProgress));
	}

	public void setIncrement(final int increment) {
		runOnUi(new SetDialogIncrementRunnable(this, increment));
	}

	public void setProgressStyle(final int progressStyle) {
		runOnUi(new SetDialogStyleRunnable(this, progressStyle));
	}

	public void setIndeterminate(final int indeterminate) {
		runOnUi(new SetDialogIndeterminateRunnable(this, indeterminate));
	}

	public void setCancelable(final int cancelable) {
		runOnUi(new SetDialogCancelableRunnable(this, cancelable));
	}

	public void showDialogNow() {
		runOnUi(new ShowDialogRunnable(this));
	}

	public void hideDialogNow() {
		runOnUi(new HideDialogRunnable(this));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.showDialog) {
			this.dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Normal completion and cancellation both end in dismissDialog, so the dialog is closed on
		// either path.
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
	}

	protected void dismissDialog() {
		// Does nothing when the dialog is absent or already hidden. Any exception from dismiss is
		// swallowed, so finishing the task never throws from here.
		if (this.dialog != null && this.dialog.isShowing()) {
			try {
				this.dialog.dismiss();
			}
			catch (Exception e) {
				// ignored
			}
		}
	}

	// Runs directly on the creating thread, otherwise posts to the activity's UI thread
	protected void runOnUi(Runnable runnable) {
		if (Thread.currentThread() != this.uiThread) {
			this.activity.runOnUiThread(runnable);
		}
		else {
			runnable.run();
		}
	}
}
