/*
 * Adds the bar's maximum to its current progress, and ProgressBar clamps the result to the
 * maximum. For example, with max 100 and progress 40, the bar ends at 100.
 */
package com.valvolio.java.task2;

class ProgressFillRunnable implements Runnable {

    final ProgressTask task;

    ProgressFillRunnable(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.progressBar.incrementProgressBy(task.progressBar.getMax());
    }
}
