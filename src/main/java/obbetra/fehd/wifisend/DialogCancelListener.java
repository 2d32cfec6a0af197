/*
 * Closes the pending socket when the incoming-connection prompt is cancelled, so the connection
 * ends the same way as a reject; close errors are ignored.
 */
package obbetra.fehd.wifisend;

import android.content.DialogInterface;

import java.io.IOException;
import java.net.Socket;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ReceiveDialogRunnable parent;
	private final Socket socket;
	
	DialogCancelListener(ReceiveDialogRunnable parent, Socket socket) {
		this.parent = parent;
		this.socket = socket;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
