package obbetra.fehd.gallery;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.ScaleDetector;
import com.oblerix.android.simpletouchimageview.ScaleListener;

/**
 * Pinch-zoom handler. zoomed stays true from scale begin until shortly after scale end.
 */
class ZoomListener extends ScaleListener {
    float currentScale;
    float focusX;
    float focusY;
    final GalleryActivity activity;

    ZoomListener(GalleryActivity gallery) {
        this.activity = gallery;
    }

    /**
     * Records scale and focus on every step so the end handler clamps from the same values. A
     * missing view still reports true.
     */
    @Override
    public boolean onScale(ScaleDetector detector,
            float x, float y) {
        boolean handled = true;
        ImageViewTouch imageviewtouch = activity.getTouchView(activity.currentIndex);
        if (imageviewtouch != null)
            if (imageviewtouch.imageState.getBitmap() == null)
                handled = false;
            else if (imageviewtouch.imageState.getBitmap().getWidth() < 300)
                handled = false;
            else {
                // Product of getScale() and this step's getScaleFactor(), e.g. 1.5 and 1.2 give 1.8.
                currentScale = imageviewtouch.getScale() * detector.getScaleFactor();
                focusX = x;
                focusY = y;
                if (detector.isInProgress())
                    imageviewtouch.scaleAround(currentScale, x, y);
            }
        return handled;
    }

    @Override
    public boolean onScaleBegin(ScaleDetector detector) {
        activity.zoomed = true;
        return true;
    }

    /**
     * On scale end the last scale is pulled back into minScale to maxScale. For example, 6 with
     * maxScale = 3 passes ratio 2 and settles at 3.
     */
    @Override
    public void onScaleEnd(ScaleDetector detector) {
        ImageViewTouch imageviewtouch = activity.getTouchView(activity.currentIndex);
        if (imageviewtouch != null && imageviewtouch.imageState.getBitmap() != null && imageviewtouch.imageState.getBitmap().getWidth() >= 300) {
            if (currentScale > imageviewtouch.maxScale) {
                imageviewtouch.animateZoom(currentScale / imageviewtouch.maxScale, 1.0F, focusX, focusY);
                currentScale = imageviewtouch.maxScale;
                imageviewtouch.scaleAroundNoUpdate(currentScale, focusX, focusY);
            } else if (currentScale < imageviewtouch.minScale) {
                imageviewtouch.animateZoom(currentScale, imageviewtouch.minScale, focusX, focusY);
                currentScale = imageviewtouch.minScale;
                imageviewtouch.scaleAroundNoUpdate(currentScale, focusX, focusY);
            } else {
                imageviewtouch.scaleAround(currentScale, focusX, focusY);
            }
            imageviewtouch.centerImage(true, true);
            // Clears zoomed 300 ms later so the finger lift isn't taken as a scroll. Only this
            // branch schedules the reset.
            imageviewtouch.postDelayed(new ResetZoomTask(this), 300L);
        } else {
            activity.zoomed = false;
        }
    }
}
