package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector that reports to a ScaleListener, passing itself and the focus point.
 */
public class ScaleDetector extends ScaleGestureDetector {
    public ScaleDetector(Context context, final ScaleListener listener) {
        super(context, new OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener.onScale((ScaleDetector) detector, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return listener.onScaleBegin((ScaleDetector) detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onScaleEnd((ScaleDetector) detector);
            }
        });
    }
}
