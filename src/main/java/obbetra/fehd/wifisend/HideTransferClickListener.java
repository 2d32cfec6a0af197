/*
 * Hide button: closes the progress dialog, marks the controller finished, and starts a status-bar
 * notification that keeps reporting the transfer.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

class HideTransferClickListener implements DialogInterface.OnClickListener {
	final ReceiveProgressController controller;
	
	HideTransferClickListener(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.dismissDialog();
		controller.setCancelled(true);
		controller.showNotification();
	}
}
