/*
 * Runs the stored callback when a dialog button is pressed; with a null callback the press does
 * nothing.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {

    private final Runnable callback;

    RunnableClickListener(Runnable r) {
        this.callback = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.run();
        }
    }
}
