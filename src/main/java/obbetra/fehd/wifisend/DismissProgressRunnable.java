/*
 * Posted to the UI thread to close the receive thread's progress dialog, if a controller has been
 * created.
 */
package obbetra.fehd.wifisend;

class DismissProgressRunnable implements Runnable {
	final ReceiveThread thread;
	
	DismissProgressRunnable(ReceiveThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if (thread.progressController != null)
			thread.progressController.dismissDialog();
	}
}
