/*
 * Runnable that finishes the stored activity; the listener passed to the constructor is not kept.
 */
package obbetra.fehd.helper;

import android.app.Activity;

class FinishActivityRunnable implements Runnable {
    private final Activity activity;

    FinishActivityRunnable(DonateClickListener listener, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
