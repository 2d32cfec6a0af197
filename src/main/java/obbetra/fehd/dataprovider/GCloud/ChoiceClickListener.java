/*
 * Dialog button listener that, whichever button is pressed, passes the stored referer id and true
 * to GCloudTransfer.cancelNotification.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final GCloudNotificationActivity activity;
    private final int referer;

    ChoiceClickListener(GCloudNotificationActivity activity,
                        int referer) {
        this.activity = activity;
        this.referer = referer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GCloudTransfer.cancelNotification(this.referer, true);
    }
}
