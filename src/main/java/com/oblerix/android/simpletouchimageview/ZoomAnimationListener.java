package com.oblerix.android.simpletouchimageview;

import android.view.animation.Animation;

/**
 * When a zoom animation ends, the image is centred again with its current matrix.
 */
class ZoomAnimationListener implements Animation.AnimationListener {
    final ImageViewTouch view;

    ZoomAnimationListener(ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.centerImage(true, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
