/*
 * Worker thread started by SyncWaiter.runAndWait. It runs the waiter's action, if any, then calls
 * wakeUp to release the waiting caller.
 */
package com.valvolio.java.task;

class SyncRunAndNotifyThread extends Thread {

	final SyncWaiter waiter;

	SyncRunAndNotifyThread(SyncWaiter waiter) {
		super();
		this.waiter = waiter;
	}

	@Override
	public void run() {
		super.run();
		if (this.waiter.action != null) {
			this.waiter.action.run();
		}
		this.waiter.wakeUp();
	}
}
