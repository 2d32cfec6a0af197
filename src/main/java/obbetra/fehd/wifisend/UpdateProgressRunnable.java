/*
 * Applies both max and progress to the dialog bar in one UI-thread step, setting max first so the
 * value is drawn against the new range.
 */
package obbetra.fehd.wifisend;

class UpdateProgressRunnable implements Runnable {
	final ReceiveProgressController controller;
	
	UpdateProgressRunnable(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		try {
			controller.progressBar.setMax(controller.max);
			controller.progressBar.setProgress(controller.progress);
		} catch (Exception e) {
		}
	}
}
