package com.oblerix.android.simpletouchimageview;

/**
 * A setImage call kept until the view's first layout.
 */
class DeferredSetImage implements Runnable {
    final ImageViewTouch view;
    private final BitmapState image;
    private final boolean reset;

    DeferredSetImage(ImageViewTouch view, BitmapState image, boolean reset) {
        this.view = view;
        this.image = image;
        this.reset = reset;
    }

    @Override
    public void run() {
        view.setImage(image, reset);
    }
}
