/*
 * Dialog button handler that records a usage statistic with codes 0, 88 and 4, then finishes the
 * activity only when it is a PrintingActivity.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.statistics.StatisticsManager;

class StatisticsFinishClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    StatisticsFinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsManager.recordFunUsage(0, 88, 4);
        if (activity instanceof PrintingActivity) {
            activity.finish();
        }
    }
}
