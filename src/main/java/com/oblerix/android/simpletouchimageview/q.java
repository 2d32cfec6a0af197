package com.oblerix.android.simpletouchimageview;

/**
 * ScaleListener under its short method names; its detector must be an o.
 */
public abstract class q extends ScaleListener {
    /** Scale step at the focus point. */
    public abstract boolean a(o detector, float x, float y);

    /** Scale begin. */
    public abstract boolean a(o detector);

    /** Scale end. */
    public abstract void b(o detector);

    @Override
    public boolean onScale(ScaleDetector detector, float x, float y) {
        return a((o) detector, x, y);
    }

    @Override
    public boolean onScaleBegin(ScaleDetector detector) {
        return a((o) detector);
    }

    @Override
    public void onScaleEnd(ScaleDetector detector) {
        b((o) detector);
    }
}
