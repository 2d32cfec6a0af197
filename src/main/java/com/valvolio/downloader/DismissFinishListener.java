/*
 * Finishes the host activity when a dialog is dismissed, unless keepOpen is true or the activity
 * is already finishing.
 */
package com.valvolio.downloader;

import android.app.Activity;
import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final Boolean keepOpen;

    DismissFinishListener(Activity activity, Boolean keepOpen) {
        this.activity = activity;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // keepOpen is unboxed here, so it must be non-null; the isFinishing check avoids calling
        // finish twice.
        if (!this.activity.isFinishing() && !this.keepOpen.booleanValue()) {
            this.activity.finish();
        }
    }
}
