/*
 * Runs the stored callback on dismissal with no null check, so the callback must not be null.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableOnDismissListener implements DialogInterface.OnDismissListener {

    private final Runnable callback;

    RunnableOnDismissListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.run();
    }
}
