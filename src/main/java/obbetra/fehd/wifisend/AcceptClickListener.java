/*
 * Positive-button handler for the incoming-connection prompt: accepting hands the pending socket
 * to the owning receiver through the dialog runnable's parent.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

import java.net.Socket;

class AcceptClickListener implements DialogInterface.OnClickListener {
	final ReceiveDialogRunnable parent;
	private final Socket socket;
	
	AcceptClickListener(ReceiveDialogRunnable parent, Socket socket) {
		this.parent = parent;
		this.socket = socket;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.handleConnection(socket);
	}
}
