/*
 * Timer task from showSpaceDialog: a progress dialog still showing is closed with the not_sdcard
 * toast, so the worker's later result is dropped.
 */
package obbetra.fehd;

import java.util.TimerTask;

import obbetra.fehd.helper.AppUtils;

class SpaceTimeoutTask extends TimerTask {
    @Override
    public void run() {
        if ((SpaceUtil.progressDialog != null)
                && SpaceUtil.progressDialog.isShowing()) {
            SpaceUtil.progressDialog.dismiss();
            AppUtils.showToast(R.string.not_sdcard);
        }
    }
}
