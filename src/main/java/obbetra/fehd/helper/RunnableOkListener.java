/*
 * Runs the stored callback on a button press when the callback is not null; otherwise the press
 * has no effect here.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableOkListener implements DialogInterface.OnClickListener {

    private final Runnable callback;

    RunnableOkListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.run();
        }
    }
}
