/*
 * Applies the controller's current max to the dialog's progress bar on the UI thread, ignoring any
 * exception.
 */
package obbetra.fehd.wifisend;

class SetMaxRunnable implements Runnable {
	final ReceiveProgressController controller;
	
	SetMaxRunnable(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		try {
			controller.progressBar.setMax(controller.max);
		} catch (Exception e) {
		}
	}
}
