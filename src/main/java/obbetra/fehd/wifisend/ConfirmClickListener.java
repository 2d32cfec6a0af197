/*
 * Confirm-button handler for the device picker. It turns each selected device index into a
 * TransferItem that carries the shared file paths and appends it to the static send queue. It then
 * finishes the activity with RESULT_OK so the caller can start sending.
 */
package obbetra.fehd.wifisend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.LinkedList;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ConfirmClickListener implements View.OnClickListener {
	final WifiSearchActivity activity;

	ConfirmClickListener(WifiSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// With no devices found, a click does nothing; with devices but no selection, it only
		// shows a toast.
		if (WifiSearchActivity.devices != null && WifiSearchActivity.devices.size() >= 1) {
			if (WifiSearchActivity.selectedDevices != null
					&& WifiSearchActivity.selectedDevices.size() >= 1) {
				if (WifiSearchActivity.sendQueue == null) {
					WifiSearchActivity.sendQueue = new LinkedList<TransferItem>();
				}
				for (final Integer deviceIndex : WifiSearchActivity.selectedDevices) {
					TransferItem item;
					// An item whose construction throws is skipped, so the other selected devices
					// are still queued.
					try {
						item = new TransferItem(WifiSearchActivity.devices.get(deviceIndex), WifiSearchActivity.filePaths);
					} catch (Exception e) {
						continue;
					}
					WifiSearchActivity.sendQueue.add(item);
				}
				Intent intent = new Intent();
				this.activity.setResult(Activity.RESULT_OK, intent);
				this.activity.finish();
				return;
			}
			AppUtils.showToast(activity, R.string.select_wifi_devices);
		}
	}
}
