/*
 * End button: sets cancelled, then shuts down and closes the controller's socket. A read blocked
 * on that socket then fails, which stops the transfer.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

import java.io.IOException;

class EndTransferClickListener implements DialogInterface.OnClickListener {
	final ReceiveProgressController controller;
	
	EndTransferClickListener(ReceiveProgressController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.cancelled.set(true);
		
		if (controller.socket != null) {
			try {
				controller.socket.shutdownInput();
				controller.socket.close();
			} catch (IOException e) {
			}
		}
	}
}
