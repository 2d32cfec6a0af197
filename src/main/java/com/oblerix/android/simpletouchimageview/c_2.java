package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * TouchGestureHandler under its short method name.
 */
public class c_2 extends TouchGestureHandler {
    public c_2(Context context, GestureListener listener) {
        super(context, listener);
    }

    public boolean a(MotionEvent event) {
        return onTouchEvent(event);
    }
}
