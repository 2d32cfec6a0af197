/*
 * Dialog button handler that runs its callback if there is one; the which argument is ignored, so
 * every button acts the same.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableNegativeListener implements DialogInterface.OnClickListener {

    private final Runnable callback;

    RunnableNegativeListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.run();
        }
    }
}
