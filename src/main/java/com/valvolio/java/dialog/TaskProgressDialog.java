package com.valvolio.java.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.valvolio.java.task.DialogAsyncTask;

import org.holoeverywhere.app.ProgressDialog;

/**
 * The progress dialog of a DialogAsyncTask: cancelling it cancels the task, and the task's setters
 * reach it through the update methods (an int flag is true when not 0).
 */
public class TaskProgressDialog extends ProgressDialog implements DialogInterface.OnCancelListener {

	private final DialogAsyncTask<?, ?, ?> task;

	public TaskProgressDialog(Context context, DialogAsyncTask<?, ?, ?> task) {
		super(context);
		this.task = task;
		setOnCancelListener(this);
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

	public void updateProgress(int value) {
		setProgress(value);
	}

	public void updateMax(int max) {
		setMax(max);
	}

	public void updateSecondaryProgress(int value) {
		setSecondaryProgress(value);
	}

	public void updateIncrement(int increment) {
		incrementProgressBy(increment);
	}

	public void updateProgressStyle(int style) {
		setProgressStyle(style);
	}

	public void updateIndeterminate(int indeterminate) {
		setIndeterminate(indeterminate != 0);
	}

	public void updateCancelable(int cancelable) {
		setCancelable(cancelable != 0);
	}

	public void showNow() {
		show();
	}

	public void hideNow() {
		hide();
	}
}
