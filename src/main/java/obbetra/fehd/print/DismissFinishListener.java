/*
 * Finishes the PrintingActivity whenever its dialog is dismissed, so closing the
 * unsupported-version notice in any way also ends the activity.
 */
package obbetra.fehd.print;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final PrintingActivity activity;

    DismissFinishListener(PrintingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
