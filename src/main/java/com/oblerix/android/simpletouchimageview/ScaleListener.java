package com.oblerix.android.simpletouchimageview;

/**
 * Listener of a ScaleDetector; onScale gets the focus point of the pinch.
 */
public abstract class ScaleListener {
    public abstract boolean onScale(ScaleDetector detector, float x, float y);

    public abstract boolean onScaleBegin(ScaleDetector detector);

    public abstract void onScaleEnd(ScaleDetector detector);
}
