package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Feeds touches to a GestureListener, double taps included.
 */
public class TouchGestureHandler extends GestureDetector {
    public TouchGestureHandler(Context context, GestureListener listener) {
        super(context, listener);
    }
}
