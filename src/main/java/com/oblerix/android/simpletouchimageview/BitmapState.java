package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import obbetra.fehd.pagertab.pagedata.picture.RotatedBitmap;

/**
 * The bitmap an ImageViewTouch shows, with its rotation; width and height are those after rotating.
 */
public class BitmapState extends RotatedBitmap {
    public BitmapState(Bitmap bitmap) {
        super(bitmap);
    }

    public Matrix getRotateMatrix() {
        return buildMatrix();
    }

    public int getWidth() {
        return getRotatedWidth();
    }

    public int getHeight() {
        return getRotatedHeight();
    }

    /**
     * Frees the bitmap's pixels and drops it.
     */
    public void recycle() {
        if (getBitmap() != null) {
            getBitmap().recycle();
            setBitmap(null);
        }
    }
}
