/*
 * Sets the progress bar's maximum on the main thread; ProgressTask posts it only once the dialog
 * builder exists.
 */
package com.valvolio.java.task2;

class MaxRunnable implements Runnable {

    final ProgressTask task;

    private final int max;

    MaxRunnable(ProgressTask task, int max) {
        this.task = task;
        this.max = max;
    }

    @Override
    public void run() {
        task.progressBar.setMax(max);
    }
}
