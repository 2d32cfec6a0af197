/*
 * Runs on the main thread after onBackground returns. It dismisses the dialog if it is still
 * showing, then calls onPostExecute unless the task was cancelled. For a cancelled task, it calls
 * onCancelled only if neither the dialog's cancel listener nor CancelRunnable already did.
 */
package com.valvolio.java.task2;

class FinishRunnable implements Runnable {

    final BackgroundThread thread;

    FinishRunnable(BackgroundThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.task.dialog != null && thread.task.dialog.isShowing()) {
            thread.task.dialog.dismiss();
        }

        if (!thread.task.isCancelled()) {
            thread.task.listener.onPostExecute(thread.task);
        } else {
            if (!thread.task.cancelNotified) {
                thread.task.listener.onCancelled(thread.task);
                thread.task.cancelNotified = true;
            }
        }
    }
}
