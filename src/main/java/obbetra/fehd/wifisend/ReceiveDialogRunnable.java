/*
 * Runs on the UI thread when a connection arrives and asks the user to accept or reject it.
 * Accepting hands the socket to the receiver; rejecting and cancelling both close it.
 */
package obbetra.fehd.wifisend;

import java.net.Socket;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;

class ReceiveDialogRunnable implements Runnable {
	final WifiFileReceiver parent;
	private final Socket socket;
	
	ReceiveDialogRunnable(WifiFileReceiver parent, Socket socket) {
		this.parent = parent;
		this.socket = socket;
	}
	
	public void run() {
		
		new AlertDialog.Builder(parent.activity)
				.setTitle(R.string.getFileByWifi)
				.setMessage(R.string.alert_title)
				.setNegativeButton(R.string.reject, new RejectClickListener(this, socket))
				.setPositiveButton(R.string.Okay, new AcceptClickListener(this, socket))
				.setOnCancelListener(new DialogCancelListener(this, socket))
				.show();
		
	}
}
