/*
 * Shows the cloud restore failure toast on the FileLister instance; RestoreAppsTask posts it to
 * the UI thread after a failed restore.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class RestoreAppsFailToast implements Runnable {

    final RestoreAppsTask owner;
	RestoreAppsFailToast(RestoreAppsTask tesktask) {
		super();
		owner = tesktask;
	}

	@Override
	public void run() {
		AppUtils.showToast(FileLister.getInstance(), R.string.cloud_restore_fail);
	}

}
