/*
 * Blocks the calling thread until BitmapUpdateRunnable has run on the activity's handler, then
 * runs activity.pendingRunnable on this thread. It must not run on the handler's own thread, or
 * the posted runnable could never run.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import java.util.concurrent.CountDownLatch;

class PostAndWaitRunnable implements Runnable {
  final CropActivity activity;

  PostAndWaitRunnable(CropActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    final CountDownLatch latch = new CountDownLatch(1);
    activity.handler.post(new BitmapUpdateRunnable(this, latch));
    try {
      latch.await();
    } catch (InterruptedException e) {
      // An interrupt while waiting becomes an unchecked exception, and pendingRunnable is then
      // skipped.
      throw new RuntimeException(e);
    }
    activity.pendingRunnable.run();
  }
}
