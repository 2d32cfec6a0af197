/*
 * Handles the background button by only dismissing the dialog. No cancel listener runs, so the
 * task keeps working and FinishRunnable still reports its result.
 */
package com.valvolio.java.task2;

import android.content.DialogInterface;

class BackgroundButtonListener implements DialogInterface.OnClickListener {

    final ShowDialogRunnable runnable;

    BackgroundButtonListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
