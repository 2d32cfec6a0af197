/*
 * Shows a confirm dialog through Dialogs reporting a successful receive, offering to open the
 * newest received file via OpenReceivedFileRunnable.
 */
package obbetra.fehd.wifisend;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class ReceiveSuccessRunnable implements Runnable {
	private final Activity activity;
	
	ReceiveSuccessRunnable(Activity activity) {
		this.activity = activity;
	}
	
	public void run() {
		Dialogs.showCancellableConfirmDialog(activity, R.string.receive_successful, 0, R.string.cancel,
				R.string.wifi_receive_and_open, null, new OpenReceivedFileRunnable(this, activity), null, null);
	}
}
