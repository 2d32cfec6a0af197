/*
 * Dismiss handler that behaves like RunnableDismissListener: the callback runs on dismissal unless
 * it is null.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableDismissListenerTwo implements DialogInterface.OnDismissListener {

    private final Runnable callback;

    RunnableDismissListenerTwo(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.run();
        }
    }
}
