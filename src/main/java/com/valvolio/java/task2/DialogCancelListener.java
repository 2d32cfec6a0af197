package com.valvolio.java.task2;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowDialogRunnable runnable;

    DialogCancelListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancelled flag is set before the listener is told, and cancelNotified after, so
        // FinishRunnable later reports neither success nor this cancellation a second time.
        runnable.task.cancelled.set(true);
        if (runnable.task.thread != null) {
            runnable.task.thread.interrupt();
        }
        dialog.dismiss();
        runnable.task.listener.onCancelled(runnable.task);
        runnable.task.cancelNotified = true;
    }
}
