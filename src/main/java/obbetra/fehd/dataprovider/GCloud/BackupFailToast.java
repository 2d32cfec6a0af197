/*
 * Shows the cloud backup failure toast on the FileLister instance when run.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class BackupFailToast implements Runnable {
    @Override
	public void run() {
		AppUtils.showToast(FileLister.getInstance(), R.string.cloud_back_up_fail);
	}
}
