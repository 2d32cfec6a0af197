/*
 * Runs a task while a progress dialog is shown, and ties the dialog to the activity's lifecycle.
 * Constructing the task registers it as a listener, a stop hides the dialog and a start shows it
 * again. When the task ends, normally or by an exception, DismissRunnable is posted to the handler
 * to unregister the task and dismiss the dialog.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.os.Handler;

import org.holoeverywhere.app.ProgressDialog;

class ProgressTask extends NullLifecycleListener implements Runnable {
  final MonitoredActivity activity;
  final ProgressDialog dialog;
  private final Handler handler;
  private final Runnable task;

  public ProgressTask(MonitoredActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
    this.activity = activity;
    this.dialog = dialog;
    this.task = task;
    this.activity.addLifecycleListener(this);
    this.handler = handler;
  }

  @Override
  public void run() {
    try {
      task.run();
    } finally {
      handler.post(dismissRunnable);
    }
  }

  private final Runnable dismissRunnable = new DismissRunnable(this);

  @Override
  public void onDestroy(MonitoredActivity activity) {
    dismissRunnable.run();
    // On destroy the dismissal runs at once, and any copy already posted is removed so it does not
    // run a second time.
    handler.removeCallbacks(dismissRunnable);
  }

  @Override
  public void onStop(MonitoredActivity activity) {
    dialog.hide();
  }

  @Override
  public void onStart(MonitoredActivity activity) {
    dialog.show();
  }
}
