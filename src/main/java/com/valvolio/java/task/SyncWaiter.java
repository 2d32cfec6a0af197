package com.valvolio.java.task;

/**
 * Blocks the calling thread until a wakeUp arrives, after running the stored action on a new
 * thread or on the caller itself. Every method is synchronized, so a wakeUp from the worker cannot
 * run until the caller is inside wait() and has released the monitor. That keeps the notify from
 * being lost. An interrupt ends the wait early without any signal to the caller.
 */
public class SyncWaiter {

	Runnable action;

	public SyncWaiter() {

	}

	public SyncWaiter(Runnable runnable) {
		this.action = runnable;
	}

	public void setAction(Runnable action) {
		this.action = action;
	}

	synchronized public void runAndWait() {
		SyncRunAndNotifyThread thread = new SyncRunAndNotifyThread(this);
		thread.start();
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	// The started thread does not notify; the caller waits until wakeUp() is called
	synchronized public void runInThreadAndWait() {
		SyncRunThread thread = new SyncRunThread(this);
		thread.start();
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The action runs on the caller with the monitor held. Any thread it starts can reach wakeUp
	 * only after wait() releases the monitor.
	 */
	synchronized public void runHereAndWait() {
		if (this.action != null) {
			this.action.run();
		}
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	synchronized public void wakeUp() {
		notify();
	}
}
