/*
 * Shows the cloud restore failure toast on the FileLister instance; RestoreItemsTask posts it to
 * the UI thread after a failed download.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class RestoreItemsFailToast implements Runnable {

    final RestoreItemsTask owner;
    RestoreItemsFailToast(RestoreItemsTask restoreitemstask) {
		super();
		owner = restoreitemstask;
	}

	@Override
	public void run() {
		AppUtils.showToast(FileLister.getInstance(), R.string.cloud_restore_fail);
	}

}
