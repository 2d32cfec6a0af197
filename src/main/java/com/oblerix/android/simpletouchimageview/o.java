package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * ScaleDetector under its short method names.
 */
public class o extends ScaleDetector {
    public o(Context context, ScaleListener listener) {
        super(context, listener);
    }

    public boolean a(MotionEvent event) {
        return onTouchEvent(event);
    }

    public boolean a() {
        return isInProgress();
    }

    public float d() {
        return getScaleFactor();
    }
}
