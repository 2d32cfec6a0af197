package com.valvolio.java.task2;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ShowDialogRunnable runnable;

    DialogCancelListener(ShowDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The flag is set before the listener is told, so FinishRunnable later reports
        // cancellation rather than success.
        runnable.task.cancelled.set(true);
        if (runnable.task.thread != null) {
            runnable.task.thread.interrupt();
        }
        dialog.dismiss();
        runnable.task.listener.onCancelled(runnable.task);
    }
}
