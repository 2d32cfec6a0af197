/*
 * Fills the created dialog's views from the controller's stored values and shows it. If creation
 * has not happened yet or failed, dialog is null and nothing is shown.
 */
package obbetra.fehd.wifisend;

class ShowDialogRunnable implements Runnable {
	final ReceiveProgressController controller;
	
	ShowDialogRunnable(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		try {
			if (controller.dialog != null) {
				controller.progressBar.setMax(controller.max);
				controller.progressBar.setProgress(controller.progress);
				// The device-name view gets info, although showDialog has hidden that view.
				controller.deviceNameView.setText(controller.info);
				controller.fileCountView.setText(controller.countText);
				controller.fileNameView.setText(controller.fileName);
				controller.dialog.show();
			}
		} catch (Exception e) {
		}
	}
}
