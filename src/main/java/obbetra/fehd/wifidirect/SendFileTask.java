/*
 * Sends the selected file to the group owner over a plain TCP socket once Wi-Fi Direct reports a
 * connection. It connects to port 8989 on the owner's address within 5000 ms. It then writes
 * either an APK batch or a path plus root and open commands, and ends with a terminator. The
 * controller is the progress updater and owns the socket, so reset() closes it on cancel or
 * completion.
 */
package obbetra.fehd.wifidirect;

import android.net.wifi.p2p.WifiP2pInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task.FileListerTask;
import com.valvolio.java.transfer.FileSender;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class SendFileTask extends FileListerTask<Void, Void, Boolean> {
	final WifiDirectController controller;
	private final WifiP2pInfo info;

	SendFileTask(WifiDirectController controller, Activity activity,WifiP2pInfo info) {
		super(activity);
		this.controller=controller;
		this.info=info;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		OutputStream outputStream;
		try {
			controller.clientSocket = new Socket();
			// Binding to null picks any free local address and ephemeral port before connecting.
			controller.clientSocket.bind(null);
			controller.clientSocket.connect((new InetSocketAddress(info.groupOwnerAddress.getHostAddress(), 8989)), 5000);
			outputStream=controller.clientSocket.getOutputStream();
		} catch (IOException e) {
			// A failed connect returns before the file is touched, so the title is never set.
			return false;
		}

		File file = FileUtils.getFile(controller.fileUri.getPath());
		// The title shows the file's name, for example "photo.jpg" for a URI path ending in
		// /photo.jpg.
		setTitle(file.getName());

		try {
			// The receiver's multiple-files flag picks the APK send path, which here still sends a
			// one-element array holding just this file.
			if (controller.receiver.isMultipleFiles()) {
				FileSender.sendApks(new File[] { file }, outputStream,
						controller, activity);
			} else {
				FileSender.sendPath(file, outputStream, controller, activity);
				FileSender.sendRootCommand(outputStream);
				FileSender.sendOpenCommand(outputStream);
			}
			// The terminator is written on both paths so the receiving CommandHandler knows the
			// stream has ended.
			FileSender.sendTerminator(outputStream);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// Closes the client socket, which also aborts a write blocked in the background.
		controller.reset();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		controller.reset();
		showResult(result);
	}
	
	protected void showResult(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			AppUtils.showToast(R.string.send_successful);
		} else {
			new AlertDialog.Builder(FileLister.getInstance())
					.setTitle(R.string.warning)
					.setMessage(R.string.nfc_send_failed).show();
		}
	}
}
