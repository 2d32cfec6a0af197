/*
 * Runs one listener-defined job in the background, with an optional progress dialog and
 * notification. start calls onPreExecute on the caller's thread and queues ShowDialogRunnable on
 * the main looper. It then hands a BackgroundThread to a single-thread executor, which runs
 * onBackground and then posts FinishRunnable. Every view update goes through postToMainThread as a
 * small Runnable that touches the views ShowDialogRunnable bound into this object, so setters
 * called before the dialog is built do nothing except store the message. The cancelled flag
 * decides between onPostExecute and onCancelled, and cancelNotified keeps onCancelled to a single
 * call.
 */
package com.valvolio.java.task2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.notificationbar.DownloadNotification;

public class ProgressTask {

    /**
     * Built on the main thread by ShowDialogRunnable and null until that has run; the setters
     * below use this as their test for whether a dialog exists.
     */
    AlertDialog dialog;

    AlertDialog.Builder dialogBuilder;

    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Set by cancel, stop and DialogCancelListener; FinishRunnable reads it to choose the
     * completion callback.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    private boolean daemon = false;

    /**
     * Set once onCancelled has been delivered by any path and reset by start, so the listener
     * hears of a cancellation once.
     */
    boolean cancelNotified = false;

    Thread thread = null;

    /**
     * Stored even when no dialog exists, so ShowDialogRunnable shows the latest message once it
     * has built the views.
     */
    String message = "";

    TextView messageView;

    ProgressBar progressBar;

    private DownloadNotification notificationBar = null;

    TaskListener listener;

    boolean showDialog;

    boolean showCancelButton;

    boolean showBackgroundButton;

    private boolean notificationEnabled;

    private Object tag;

    private ExecutorService executor;

    /**
     * Leaves showCancelButton at false, so the dialog gets no cancel button.
     */
    public ProgressTask(TaskListener listener) {
        this.listener = listener;
        this.showDialog = true;
        this.showBackgroundButton = false;
        this.notificationEnabled = false;
        executor = Executors.newSingleThreadExecutor();

    }

    /**
     * Leaves notificationEnabled at false, so getNotificationBar returns null.
     */
    public ProgressTask(TaskListener listener, boolean showDialog) {
        this.listener = listener;
        this.showDialog = showDialog;
        this.showBackgroundButton = false;
        executor = Executors.newSingleThreadExecutor();
    }

    public ProgressTask(TaskListener listener, boolean showDialog,
            boolean showCancelButton) {
        this.listener = listener;
        this.showDialog = showDialog;
        this.showCancelButton = showCancelButton;
        this.showBackgroundButton = false;
        executor = Executors.newSingleThreadExecutor();
    }

    public ProgressTask(TaskListener listener, boolean showDialog,
            boolean showCancelButton, boolean notificationEnabled) {
        this.listener = listener;
        this.showDialog = showDialog;
        this.showCancelButton = showCancelButton;
        this.showBackgroundButton = false;
        this.notificationEnabled = notificationEnabled;
        executor = Executors.newSingleThreadExecutor();
    }

    public ProgressTask(TaskListener listener, boolean showDialog,
            boolean showCancelButton, boolean showBackgroundButton,
            boolean notificationEnabled) {
        this.listener = listener;
        this.showDialog = showDialog;
        this.showCancelButton = showCancelButton;
        this.showBackgroundButton = showBackgroundButton;
        this.notificationEnabled = notificationEnabled;
        executor = Executors.newSingleThreadExecutor();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }

    /**
     * A second call returns early. Because the executor is shut down right after its one task, a
     * ProgressTask cannot be run again.
     */
    public void start(Context context) {
        if (started.get()) {
            return;
        }

        started.set(true);
        if (this.showDialog && (context instanceof Activity)) {
            showProgressDialog((Activity) context);
        }

        if (this.notificationEnabled) {
            notificationBar = new DownloadNotification(context);
        }

        cancelNotified = false;
        // Runs synchronously on the thread that called start, before the background job is queued.
        listener.onPreExecute(this);
        thread = new BackgroundThread(this, context);
        thread.setDaemon(daemon);
        thread.setName("BackgroudTask Main Thread");
        // The executor runs BackgroundThread's run() on its own worker thread. shutdown then lets
        // that task finish but refuses any new ones.
        executor.execute(thread);
        executor.shutdown();
    }

    private void showProgressDialog(Context context) {
        postToMainThread(new ShowDialogRunnable(this, context), context);
    }

    public boolean isStarted() {
        return started.get();
    }

    public void setMessage(String message, Activity context) {
        this.message = message;
        if (dialog == null) {
        } else {
            context.runOnUiThread(new MessageRunnable(this, message));
        }
    }

    /**
     * The string is resolved at once on the calling thread, so an unknown resource id throws here.
     */
    public void setMessageResource(int id, Context context) {
        this.message = context.getString(id);
        if (dialog == null) {
        } else {
            postToMainThread(new MessageResRunnable(this, id), context);
        }
    }

    public void setTitle(int id, Context context) {
        if (dialog == null) {
        } else {
            postToMainThread(new TitleRunnable(this, id), context);
        }
    }

    public void setProgressVisible(boolean visibility, final Context context) {
        // These progress setters test dialogBuilder rather than dialog. ShowDialogRunnable binds
        // progressBar before it assigns the builder, so a non-null builder means the bar is bound.
        if (dialogBuilder == null) {
        } else {
            postToMainThread(new ProgressVisibilityRunnable(this, visibility),
                    context);
        }
    }

    public void setProgressMax(final int max, Context context) {
        if (dialogBuilder == null) {
        } else {
            postToMainThread(new MaxRunnable(this, max), context);
        }
    }

    public void setProgress(final int progress, final Context context) {
        if (dialogBuilder == null) {
        } else {
            postToMainThread(new ProgressRunnable(this, progress), context);
        }
    }

    public void fillProgress(final Context context) {
        if (dialogBuilder == null) {
        } else {
            postToMainThread(new ProgressFillRunnable(this), context);
        }
    }

    /**
     * Only sets the flag. onBackground must poll isCancelled to stop early, and FinishRunnable
     * then reports onCancelled instead of onPostExecute.
     */
    public void cancel() {
        cancelled.set(true);
    }

    /**
     * shutdownNow interrupts the executor's worker if onBackground is still running, and the
     * cancelled flag makes FinishRunnable skip onPostExecute.
     */
    public void stop(Context context) {
        if (!executor.isTerminated()) {
            executor.shutdown();
            executor.shutdownNow();
        }
        cancelled.set(true);

        if (!this.showDialog) {
            // if no dialog, notify listener now.
            // if it have a dialog, notify listener in OnCancelListener()
            postToMainThread(new CancelRunnable(this), context);
        }
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Returns null when notifications were not enabled at construction, even after start.
     */
    public DownloadNotification getNotificationBar() {
        return this.notificationEnabled ? notificationBar : null;
    }

    /**
     * Runnables go to the context's main looper, so they run on the UI thread in posting order. If
     * building the handler or posting throws, for example with a null context, the runnable is
     * dropped without notice.
     */
    void postToMainThread(Runnable r, Context context) {
        try {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(r);
        } catch (Exception e) {
        }
    }
}
