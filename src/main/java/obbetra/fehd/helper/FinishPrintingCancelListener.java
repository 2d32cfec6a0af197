/*
 * On dialog cancel, finishes the stored activity only when it is a PrintingActivity; for any other
 * activity, cancelling does nothing here.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

import obbetra.fehd.print.PrintingActivity;

class FinishPrintingCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    FinishPrintingCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity instanceof PrintingActivity) {
            activity.finish();
        }
    }
}
