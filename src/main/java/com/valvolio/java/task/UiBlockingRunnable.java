package com.valvolio.java.task;

/**
 * Posted by UiBlockingHelper.runAndWait. It runs the helper's action on the UI thread, then wakes
 * the blocked caller.
 */
class UiBlockingRunnable implements Runnable {
	final UiBlockingHelper helper;

	UiBlockingRunnable(UiBlockingHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		this.helper.action.run();
		this.helper.wakeUp();
	}
}
