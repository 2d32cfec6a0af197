/*
 * Finishes the given TapProcessActivity whenever the dialog this listener is attached to is
 * dismissed, however it was closed.
 */
package obbetra.fehd;

import android.content.DialogInterface;

class DismissFinisher implements DialogInterface.OnDismissListener {
    DismissFinisher(TapProcessActivity tapProcessActivity) {
        super();
        activity = tapProcessActivity;
    }
    final TapProcessActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
