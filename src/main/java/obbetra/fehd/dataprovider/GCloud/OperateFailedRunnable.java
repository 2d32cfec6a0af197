/*
 * Shows the operation-failed toast; CloudApi.deleteFiles posts it to the UI thread when a delete
 * request fails or is not Status 200.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class OperateFailedRunnable implements Runnable {
    private final FileLister lister;

    OperateFailedRunnable(FileLister fileLister) {
        this.lister = fileLister;
    }

    @Override
    public void run() {
        AppUtils.showToast(lister, R.string.operate_failed);
    }
}
