/*
 * Shows the cloud back-up-finished toast on the given lister; CloudApi.uploadBackup posts it to
 * the UI thread after a successful update request.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class BackupEndRunnable implements Runnable {
    private final FileLister lister;

    BackupEndRunnable(FileLister fileLister) {
        this.lister = fileLister;
    }

    @Override
    public void run() {
        AppUtils.showToast(lister, R.string.cloud_back_up_end);
    }
}
