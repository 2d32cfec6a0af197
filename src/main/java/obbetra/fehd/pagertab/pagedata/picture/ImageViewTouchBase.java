package obbetra.fehd.pagertab.pagedata.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a RotatedBitmap through baseMatrix, which turns it and fits it to the view, followed by
 * suppMatrix, which holds the zoom and pan.
 */
public class ImageViewTouchBase extends ImageView {
  protected final Matrix baseMatrix = new Matrix();
  protected final Matrix suppMatrix = new Matrix();
  private final Matrix displayMatrix = new Matrix();
  private final float[] matrixValues = new float[9];
  protected final RotatedBitmap bitmapDisplayed = new RotatedBitmap(null);
  final Handler handler = new Handler();
  /**
   * Fitting needs the view size: a bitmap set before the first layout is set by onLayout.
   */
  private Runnable onLayoutRunnable;

  public ImageViewTouchBase(Context context) {
    super(context);
    setScaleType(ScaleType.MATRIX);
  }

  public ImageViewTouchBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    final Runnable r = onLayoutRunnable;
    if (r != null) {
      onLayoutRunnable = null;
      r.run();
    }
    // A new size refits the image; the zoom in suppMatrix stays.
    if (bitmapDisplayed.getBitmap() != null) {
      fit(bitmapDisplayed, baseMatrix);
      setImageMatrix(getDisplayMatrix());
    }
  }

  public void setBitmap(Bitmap bitmap, boolean reset) {
    setRotatedBitmap(new RotatedBitmap(bitmap), reset);
  }

  /**
   * reset also drops the zoom and pan.
   */
  public void setRotatedBitmap(RotatedBitmap bitmap, boolean reset) {
    if (getWidth() <= 0) {
      onLayoutRunnable = new SetImageRunnable(this, bitmap, reset);
      return;
    }
    if (bitmap.getBitmap() != null) {
      fit(bitmap, baseMatrix);
    } else {
      baseMatrix.reset();
    }
    setImageBitmap(bitmap.getBitmap());
    bitmapDisplayed.setBitmap(bitmap.getBitmap());
    bitmapDisplayed.setRotation(bitmap.getRotation());
    if (reset) {
      suppMatrix.reset();
    }
    setImageMatrix(getDisplayMatrix());
  }

  /**
   * Turns the bitmap, scales it uniformly to fit the view and centres it.
   */
  private void fit(RotatedBitmap bitmap, Matrix m) {
    float width = bitmap.getRotatedWidth();
    float height = bitmap.getRotatedHeight();
    float scale = Math.min(getWidth() / width, getHeight() / height);
    m.set(bitmap.buildMatrix());
    m.postScale(scale, scale);
    m.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
  }

  private Matrix getDisplayMatrix() {
    displayMatrix.set(baseMatrix);
    displayMatrix.postConcat(suppMatrix);
    return displayMatrix;
  }

  /**
   * The zoom on top of the fit; 1 when not zoomed.
   */
  public float getScale() {
    suppMatrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }

  /**
   * On each asked axis, an image smaller than the view is centred, and a gap at an edge of a
   * larger one is closed.
   */
  public void center(boolean horizontal, boolean vertical) {
    Bitmap bitmap = bitmapDisplayed.getBitmap();
    if (bitmap == null) {
      return;
    }
    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    getDisplayMatrix().mapRect(rect);
    float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
    float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
    suppMatrix.postTranslate(dx, dy);
    setImageMatrix(getDisplayMatrix());
  }

  private static float centerDelta(float start, float end, int size) {
    if (end - start < size) {
      return (size - (end - start)) / 2 - start;
    } else if (start > 0) {
      return -start;
    } else if (end < size) {
      return size - end;
    }
    return 0;
  }

  /**
   * Zooms to an absolute scale around (centerX, centerY), then centres.
   */
  public void zoomTo(float scale, float centerX, float centerY) {
    float delta = scale / getScale();
    suppMatrix.postScale(delta, delta, centerX, centerY);
    setImageMatrix(getDisplayMatrix());
    center(true, true);
  }
}
