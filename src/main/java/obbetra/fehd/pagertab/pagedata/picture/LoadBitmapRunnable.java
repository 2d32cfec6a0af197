/*
 * Holds a bitmap and path so that CropActivity.loadBitmap can be invoked later as a Runnable, on
 * whatever thread runs it.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;

class LoadBitmapRunnable implements Runnable {
  final CropActivity activity;
  private final Bitmap bitmap;
  private final String path;

  LoadBitmapRunnable(CropActivity activity, Bitmap bitmap, String path) {
    this.activity = activity;
    this.bitmap = bitmap;
    this.path = path;
  }

  @Override
  public void run() {
    activity.loadBitmap(bitmap, path);
  }
}
