/*
 * Waits in the background for a peer's socket and writes the incoming transfer into the receive
 * directory via CommandHandler. The controller acts as progress updater.
 */
package obbetra.fehd.wifidirect;

import java.net.ServerSocket;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import com.valvolio.java.task.FileListerTask;
import com.valvolio.java.transfer.CommandHandler;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ReceiveFileTask extends FileListerTask<Void, Void, Boolean>{
	final WifiDirectController controller;

	ReceiveFileTask(WifiDirectController controller, Activity activity, boolean cancelable) {
		super(activity, cancelable);
		this.controller=controller;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Fixed port 8989 must match the port SendFileTask connects to. The sockets are kept
			// on the controller so reset() can close them and unblock accept().
			controller.serverSocket = new ServerSocket(8989);
			// Blocks until the sending peer connects.
			controller.acceptedSocket = controller.serverSocket.accept();
			CommandHandler cmdHandler = new CommandHandler(AppUtils.getReceiveDirectory(), controller.acceptedSocket.getInputStream(), controller, activity);
			cmdHandler.execute(controller.task);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onCancelled(){
		super.onCancelled();
		// Cancellation skips onPostExecute, so sockets must also be released here.
		controller.reset();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		controller.reset();
		showResult(result);
	}
	
	protected void showResult(Boolean result) {
		// The parent's post-execute handling runs before the toast or warning dialog.
		super.onPostExecute(result);

		if (result) {
			AppUtils.showToast(R.string.receive_successful);
		} else {
			new AlertDialog.Builder(FileLister.getInstance())
					.setTitle(R.string.warning)
					.setMessage(R.string.nfc_receive_failed).show();
		}
	}
}
