/*
 * Applies the controller's progress, as it stands when this runs rather than when posted, to the
 * dialog's bar; errors are ignored.
 */
package obbetra.fehd.wifisend;

class SetProgressRunnable implements Runnable {
	final ReceiveProgressController controller;
	
	SetProgressRunnable(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		try {
			controller.progressBar.setProgress(controller.progress);
		} catch (Exception e) {
		}
	}
}
