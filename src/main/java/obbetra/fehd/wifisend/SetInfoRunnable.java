/*
 * Copies the controller's info text into the dialog's file-name view on the UI thread; any
 * exception, such as a null view, is ignored.
 */
package obbetra.fehd.wifisend;

class SetInfoRunnable implements Runnable {
	final ReceiveProgressController controller;
	
	SetInfoRunnable(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		try {
			controller.fileNameView.setText(controller.info);
		} catch (Exception e) {
		}
	}
}
