package com.valvolio.java.task2;

import android.view.View;

/**
 * Shows or hides the dialog's progress bar; needs progressBar, which is set when the dialog was
 * built.
 */
class ProgressVisibilityRunnable implements Runnable {

    final ProgressTask task;

    private final boolean visible;

    ProgressVisibilityRunnable(ProgressTask task, boolean visible) {
        this.task = task;
        this.visible = visible;
    }

    @Override
    public void run() {
        // This runs on the UI thread so it is safe to modify the Views

        if (visible) {
            task.progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the bar gives up its space in the dialog layout.
            task.progressBar.setVisibility(View.GONE);
        }
    }
}
