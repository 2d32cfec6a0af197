/*
 * Dialog dismiss listener that finishes the owning GCloudNotificationActivity once its dialog
 * closes.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final GCloudNotificationActivity activity;

    FinishOnDismissListener(GCloudNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipping the call when the activity is already finishing avoids finishing it a second
        // time.
        if (!this.activity.isFinishing()) {
            this.activity.finish();
            return;
        }
    }
}
