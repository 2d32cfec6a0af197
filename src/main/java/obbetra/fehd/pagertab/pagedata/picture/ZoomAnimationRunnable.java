/*
 * Performs one zoom animation step per run and reposts itself to the view's handler until the
 * duration has elapsed.
 */
package obbetra.fehd.pagertab.pagedata.picture;

class ZoomAnimationRunnable implements Runnable {
  final ImageViewTouchBase view;
  private final float durationMs;
  private final long startTime;
  private final float startScale;
  /**
   * Scale change per millisecond, not in total: the scale is startScale + scaleDelta * elapsed ms.
   */
  private final float scaleDelta;
  private final float centerX;
  private final float centerY;

  ZoomAnimationRunnable(ImageViewTouchBase view, float durationMs, long startTime,
      float startScale, float scaleDelta, float centerX, float centerY) {
    this.view = view;
    this.durationMs = durationMs;
    this.startTime = startTime;
    this.startScale = startScale;
    this.scaleDelta = scaleDelta;
    this.centerX = centerX;
    this.centerY = centerY;
  }

  @Override
  public void run() {
    long now = System.currentTimeMillis();
    // Clamping to durationMs makes the last step land exactly on the end scale. E.g. start 1,
    // delta 0.005 and 200 ms give 1.5 at 100 ms and 2.0 at the end.
    float currentMs = Math.min(durationMs, now - startTime);
    float target = startScale + scaleDelta * currentMs;
    view.zoomTo(target, centerX, centerY);

    if (currentMs < durationMs) {
      view.handler.post(this);
    }
  }
}
