/*
 * Negative-button handler for the incoming-connection prompt: closes the pending socket so the
 * connection ends; a close error is ignored.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

import java.io.IOException;
import java.net.Socket;

class RejectClickListener implements DialogInterface.OnClickListener {
	final ReceiveDialogRunnable parent;
	private final Socket socket;
	
	RejectClickListener(ReceiveDialogRunnable parent, Socket socket) {
		this.parent = parent;
		this.socket = socket;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
