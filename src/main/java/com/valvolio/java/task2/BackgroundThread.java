/*
 * Runs the listener's onBackground on the executor's worker thread, then posts FinishRunnable to
 * the main looper. If onBackground throws, no finish callback is posted.
 */
package com.valvolio.java.task2;

import android.content.Context;

class BackgroundThread extends Thread {
    final ProgressTask task;

    private final Context context;

    BackgroundThread(ProgressTask task, Context context) {
        super();
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        task.listener.onBackground(task);

        // post to main thread
        task.postToMainThread(new FinishRunnable(this), context);
    }
}
