package com.oblerix.android.simpletouchimageview;

import android.content.Context;

/**
 * The pinch detector of the cloud gallery.
 */
public class ScaleGestureWrapper extends ScaleDetector {
    public ScaleGestureWrapper(Context context, ScaleListener listener) {
        super(context, listener);
    }
}
