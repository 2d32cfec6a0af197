/*
 * Dialog button handler for a purchase that first records a usage statistic. It then either shows
 * the purchase_unable_tip message or opens a market page in a viewer. Inside a PrintingActivity,
 * both paths lead to finishing the activity; the unpaid path does so through a
 * FinishActivityRunnable handed to the confirm dialog.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obbetra.fehd.R;
import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.statistics.StatisticsManager;

class DonateClickListener implements DialogInterface.OnClickListener {

    private final boolean isPaid;
    private final Activity activity;

    DonateClickListener(boolean isPaid, Activity activity) {
        this.isPaid = isPaid;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsManager.recordFunUsage(0, 87, 4);
        // When isPaid is false nothing is opened, and which tip dialog appears depends on whether
        // the activity is a PrintingActivity.
        if (!isPaid) {
            if (activity instanceof PrintingActivity) {
                Runnable finishRunnable = new FinishActivityRunnable(this, activity);
                Dialogs.showCancellableConfirmDialog(activity, R.string.tip, R.string.purchase_unable_tip, R.string.Okay, 0, null, null, finishRunnable, null);
            } else {
                Dialogs.showMessageDialog(activity, R.string.tip, R.string.purchase_unable_tip);
            }
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.valvolio.filexpert.donate"));
        activity.startActivity(i);
        // Only a PrintingActivity is finished, and only after the viewer intent has been started.
        if (activity instanceof PrintingActivity) {
            activity.finish();
        }
    }
}
