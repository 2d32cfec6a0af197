package com.oblerix.android.simpletouchimageview;

import android.graphics.Bitmap;

/**
 * Told of a bitmap that an ImageViewTouch no longer shows.
 */
interface BitmapRecycler {
    void recycle(Bitmap bitmap);
}
