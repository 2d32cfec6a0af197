/*
 * Defers ImageViewTouchBase.setRotatedBitmap with the given bitmap and animate flag, so the call
 * can be posted and run later.
 */
package obbetra.fehd.pagertab.pagedata.picture;

class SetImageRunnable implements Runnable {
  final ImageViewTouchBase view;
  private final RotatedBitmap bitmap;
  private final boolean animate;
  SetImageRunnable(ImageViewTouchBase view, RotatedBitmap bitmap, boolean animate) {
    this.view = view;
    this.bitmap = bitmap;
    this.animate = animate;
  }
  @Override
  public void run() {
    view.setRotatedBitmap(bitmap,animate);
  }
}
