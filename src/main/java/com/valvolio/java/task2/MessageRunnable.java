package com.valvolio.java.task2;

/**
 * Applies new message text; needs messageView, which is set when the dialog was built.
 */
class MessageRunnable implements Runnable {

    final ProgressTask task;

    private final String text;

    MessageRunnable(ProgressTask task, String text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public void run() {
        // This runs on the UI thread so it is safe to modify the Views
        task.messageView.setText(text);
    }
}
