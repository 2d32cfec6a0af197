/*
 * Worker thread started by SyncWaiter.runInThreadAndWait. It only runs the waiter's action and
 * does not wake anyone itself.
 */
package com.valvolio.java.task;

class SyncRunThread extends Thread {

	final SyncWaiter waiter;

	SyncRunThread(SyncWaiter waiter) {
		super();
		this.waiter = waiter;
	}

	@Override
	public void run() {
		super.run();
		if (this.waiter.action != null) {
			this.waiter.action.run();
		}
	}
}
