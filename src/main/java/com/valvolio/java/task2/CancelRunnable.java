/*
 * Posted by ProgressTask.stop when no dialog is used; cancelNotified ensures onCancelled is
 * reported at most once.
 */
package com.valvolio.java.task2;

class CancelRunnable implements Runnable {

    final ProgressTask task;

    CancelRunnable(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (!task.cancelNotified) {
            task.listener.onCancelled(task);
            task.cancelNotified = true;
        }
    }
}
