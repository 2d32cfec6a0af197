/*
 * Pairs a bitmap with a rotation in degrees and derives the size and drawing matrix of the rotated
 * image.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
  private int rotation = 0;
  private Bitmap bitmap;

  public RotatedBitmap() {
  }

  public RotatedBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.rotation = 0;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public int getRotation() {
    return rotation;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Matrix buildMatrix() {
    Matrix matrix = new Matrix();
    if (rotation != 0) {
      // Moves the bitmap's center to the origin, rotates, then moves it to the center of the
      // rotated bounds. E.g. 400x300 at 90 degrees: translate by (-200,-150), rotate, translate by
      // (150,200). The halves use integer division.
      matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
      matrix.postRotate(rotation);
      matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
    }
    return matrix;
  }

  public boolean isSideways() {
    // True for odd multiples of 90: 90 and 270 give 1 and 3, and 180 gives 2. -90 gives -1 and is
    // also sideways.
    return (rotation / 90) % 2 != 0;
  }

  public int getRotatedHeight() {
    return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
  }

  public int getRotatedWidth() {
    return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
  }
}
