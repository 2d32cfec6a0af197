package com.valvolio.java.task2;

/**
 * Posted by setTitle with a string resource id; runs on the main thread after the builder exists.
 */
class TitleRunnable implements Runnable {

    final ProgressTask task;

    private final int titleRes;

    TitleRunnable(ProgressTask task, int titleRes) {
        this.task = task;
        this.titleRes = titleRes;
    }

    @Override
    public void run() {
        // This runs on the UI thread so it is safe to modify the Views
        task.dialogBuilder.setTitle(titleRes);
    }
}
