package com.valvolio.java.task2;

/**
 * Applies message text from a string resource id; needs messageView, which is set when the dialog
 * was built.
 */
class MessageResRunnable implements Runnable {

    final ProgressTask task;

    private final int textRes;

    MessageResRunnable(ProgressTask task, int textRes) {
        this.task = task;
        this.textRes = textRes;
    }

    @Override
    public void run() {
        // This runs on the UI thread so it is safe to modify the Views
        task.messageView.setText(textRes);
    }
}
