package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels the transfer notification identified by referer.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
    final GCloudNotificationActivity activity;
    private final int referer;

    ChoiceClickListener(GCloudNotificationActivity paramGCloudNotificationActivity,
                        int paramInt) {
        this.activity = paramGCloudNotificationActivity;
        this.referer = paramInt;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The clicked button index is ignored. Every button cancels the same notification.
        GCloudTransfer.cancelNotification(this.referer, true);
    }
}
