/*
 * Runs the stored callback when the dialog is dismissed, and skips it when the callback is null.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableDismissListener implements DialogInterface.OnDismissListener {

    private final Runnable callback;

    RunnableDismissListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.run();
        }
    }
}
