/*
 * Posted after a pinch ends; it clears the gallery's zoomed flag so scrolling pans the image
 * again.
 */
package obbetra.fehd.gallery;

class ResetZoomTask implements Runnable {
    final ZoomListener zoomListener;

    ResetZoomTask(ZoomListener zoomlistener) {
        this.zoomListener = zoomlistener;
    }

    @Override
    public void run() {
        zoomListener.activity.zoomed = false;
    }
}
