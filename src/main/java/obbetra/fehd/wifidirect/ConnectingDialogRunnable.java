/*
 * Builds and shows the Wi-Fi Direct connecting dialog on the UI thread from a view prepared
 * elsewhere.
 */
package obbetra.fehd.wifidirect;

import android.app.Activity;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;

class ConnectingDialogRunnable implements Runnable {
	private final View view;
	private final Activity activity;

	ConnectingDialogRunnable(Activity activity, View view) {
		this.activity=activity;
		this.view = view;
	}

	@Override
	public void run() {
		// The shown dialog is stored in the controller's static field so that connection success
		// or cancelTasks() can dismiss or cancel it later.
		WifiDirectController.progressDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.wifi_direct)
				.setView(view)
				.setOnDismissListener(new ConnectingDialogDismissListener(this))
				.show();
	}
}
