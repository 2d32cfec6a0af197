/*
 * Sets an absolute progress value on the dialog's bar from the main thread.
 * ProgressTask.setProgress posts it only after the dialog builder exists.
 */
package com.valvolio.java.task2;

class ProgressRunnable implements Runnable {

    private final int progress;

    final ProgressTask task;

    ProgressRunnable(ProgressTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.progressBar.setProgress(progress);
    }
}
