/*
 * Runs on the activity's handler for PostAndWaitRunnable, adopting activity.image when it is a new
 * non-null bitmap and recentering an unzoomed view, then counts down the latch the poster waits
 * on.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapUpdateRunnable implements Runnable {
  final PostAndWaitRunnable owner;
  private final CountDownLatch latch;
  BitmapUpdateRunnable(PostAndWaitRunnable owner, CountDownLatch latch) {
    this.owner = owner;
    this.latch = latch;
  }
  @Override
  public void run() {
    Bitmap b = owner.activity.image;
    if (b != owner.activity.bitmap && b != null) {
      owner.activity.imageView.setBitmap(b, true);
      // The new bitmap goes into the view before the old one is recycled, so the view never holds
      // a recycled bitmap.
      owner.activity.bitmap.recycle();
      owner.activity.bitmap = b;
    }
    if (owner.activity.imageView.getScale() == 1F) {
      owner.activity.imageView.center(true, true);
    }
    latch.countDown();
  }
}
