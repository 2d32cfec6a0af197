/*
 * Unregisters its ProgressTask from lifecycle events, then dismisses the task's dialog only while
 * the dialog still has a window.
 */
package obbetra.fehd.pagertab.pagedata.picture;

class DismissRunnable implements Runnable {
  final ProgressTask owner;

  DismissRunnable(ProgressTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.removeLifecycleListener(owner);
    if (owner.dialog.getWindow() != null) {
      owner.dialog.dismiss();
    }
  }
}
