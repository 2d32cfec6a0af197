/*
 * Finishes the stored activity whenever the dialog is cancelled, whatever kind of activity it is.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    FinishCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
