package com.valvolio.java.task;

/**
 * Lets a background thread run an action on the activity's UI thread and block until the action
 * signals that it is done. The methods are synchronized, so the UI thread's wakeUp waits until the
 * caller is in wait(). A positive timeoutMillis caps the wait. Zero, the value left by
 * constructors that don't take it, waits without limit. An interrupt returns early and silently.
 */
public class UiBlockingHelper {

	Runnable action;
	private android.app.Activity activity;
	private long timeoutMillis;

	public UiBlockingHelper(android.app.Activity activity) {
		this.activity = activity;
	}

	public UiBlockingHelper(android.app.Activity activity, long timeoutMillis) {
		this.activity = activity;
		this.timeoutMillis = timeoutMillis;
	}

	public UiBlockingHelper(android.app.Activity activity, Runnable action) {
		this.activity = activity;
		this.action = action;
	}

	public void setAction(Runnable action) {
		this.action = action;
	}

	synchronized public void runAndWait() {
		// UiBlockingRunnable runs the action and then calls wakeUp, so this method returns once
		// the action has finished or the timeout expires.
		this.activity.runOnUiThread(new UiBlockingRunnable(this));
		try {
			if (this.timeoutMillis > 0) {
				wait(this.timeoutMillis);
			}
			else {
				wait();
			}
		} catch (InterruptedException e) {
		}
	}

	// The action itself is expected to call wakeUp()
	synchronized public void runOnUiAndWait() {
		this.activity.runOnUiThread(this.action);
		try {
			if (this.timeoutMillis > 0) {
				wait(this.timeoutMillis);
			}
			else {
				wait();
			}
		} catch (InterruptedException e) {
		}
	}

	synchronized public void wakeUp() {
		notify();
	}
}
