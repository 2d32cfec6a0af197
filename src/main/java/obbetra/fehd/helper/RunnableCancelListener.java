/*
 * Runs the stored callback when the dialog is cancelled; unlike the click wrappers it has no null
 * check, so the callback must be set.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableCancelListener implements DialogInterface.OnCancelListener {
    private final Runnable callback;

    RunnableCancelListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.run();
    }
}
