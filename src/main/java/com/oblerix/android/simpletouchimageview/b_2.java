package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;

/**
 * ImageInfo under its short setter names.
 */
public class b_2 extends ImageInfo {
    public void a(int rotation) {
        setRotation(rotation);
    }

    public void a(String path) {
        setPath(path);
    }

    public void a(byte[] data) {
        setData(data);
    }

    public void a(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void b(int sampleSize) {
        setSampleSize(sampleSize);
    }
}
