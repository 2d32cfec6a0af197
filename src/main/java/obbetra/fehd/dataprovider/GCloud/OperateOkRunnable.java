/*
 * Shows the operation-succeeded toast; CloudApi.deleteFiles posts it to the UI thread after a
 * delete request returns Status 200.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class OperateOkRunnable implements Runnable {
    private final FileLister lister;

    OperateOkRunnable(FileLister fileLister) {
        this.lister = fileLister;
    }

    @Override
    public void run() {
        AppUtils.showToast(lister, R.string.operate_ok);
    }
}
