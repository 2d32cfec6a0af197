/*
 * Handles the cancel button by cancelling the dialog, which fires DialogCancelListener to flag the
 * task cancelled and notify the listener.
 */
package com.valvolio.java.task2;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

    final ShowDialogRunnable runnable;

    CancelButtonListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
