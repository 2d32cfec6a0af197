package com.oblerix.android.simpletouchimageview;

import android.content.Context;

/**
 * The pinch detector of the cloud gallery; an o, so a q listener can take it.
 */
public class ScaleGestureWrapper extends o {
    public ScaleGestureWrapper(Context context, ScaleListener listener) {
        super(context, listener);
    }
}
