/*
 * Builds the receive-progress dialog once it is posted to the main looper, and stores it in the
 * controller, where ShowDialogRunnable checks it for null.
 */
package obbetra.fehd.wifisend;

import org.holoeverywhere.app.AlertDialog;

class CreateDialogRunnable implements Runnable {
	final ReceiveProgressController controller;
	private final AlertDialog.Builder builder;
	
	CreateDialogRunnable(ReceiveProgressController controller, AlertDialog.Builder builder) {
		this.controller = controller;
		this.builder = builder;
	}
	
	@Override
	public void run() {
		// A failed create leaves dialog null, so the later show step shows nothing.
		try {
			controller.dialog = builder.create();
		} catch (Exception e) {
		}
	}
}
