package com.oblerix.android.simpletouchimageview;

import android.view.MotionEvent;

/**
 * GestureListener under its short method names.
 */
public abstract class g extends GestureListener {
    /** Scroll. */
    public abstract boolean a(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /** Confirmed single tap. */
    public abstract boolean a(MotionEvent e);

    /** Double tap. */
    public abstract boolean b(MotionEvent e);

    /** Down. */
    public boolean e(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return a(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return a(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return b(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return e(e);
    }
}
