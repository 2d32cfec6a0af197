/*
 * Shows the cloud back-up-failure toast on the given lister; CloudApi.uploadBackup posts it to the
 * UI thread when the update request fails or is not Status 200.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class BackupFailRunnable implements Runnable {
    private final FileLister lister;

    BackupFailRunnable(FileLister fileLister) {
        this.lister = fileLister;
    }

    @Override
    public void run() {
        AppUtils.showToast(lister, R.string.cloud_back_up_fail);
    }
}
