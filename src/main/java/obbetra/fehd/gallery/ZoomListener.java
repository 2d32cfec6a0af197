package obbetra.fehd.gallery;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.o;
import com.oblerix.android.simpletouchimageview.q;

/**
 * Pinch-zoom handler. isScaling stays true from scale begin until shortly after scale end.
 */
class ZoomListener extends q {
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
    public boolean a(o detector,
            float x, float y) {
        boolean flag = true;
        ImageViewTouch imageviewtouch = GalleryActivity.access$2800(activity, activity.currentPosition);
        if (imageviewtouch != null)
            if (imageviewtouch.e.b() == null)
                flag = false;
            else if (imageviewtouch.e.b().getWidth() < 300)
                flag = false;
            else {
                // Product of b() and this step's d(), e.g. 1.5 and 1.2 give 1.8.
                currentScale = imageviewtouch.b() * detector.d();
                focusX = x;
                focusY = y;
                if (detector.a())
                    imageviewtouch.c(currentScale, x, y);
            }
        return flag;
    }

    @Override
    public boolean a(o detector) {
        activity.isScaling = true;
        return true;
    }

    /**
     * On scale end the last scale is pulled back into i to h. For example, 6 with h = 3 passes
     * ratio 2 and settles at 3.
     */
    @Override
    public void b(o detector) {
        ImageViewTouch imageviewtouch = GalleryActivity.access$2800(activity, activity.currentPosition);
        if (imageviewtouch != null && imageviewtouch.e.b() != null && imageviewtouch.e.b().getWidth() >= 300) {
            if (currentScale > imageviewtouch.h) {
                imageviewtouch.a(currentScale / imageviewtouch.h, 1.0F, focusX, focusY);
                currentScale = imageviewtouch.h;
                imageviewtouch.d(currentScale, focusX, focusY);
            } else if (currentScale < imageviewtouch.i) {
                imageviewtouch.a(currentScale, imageviewtouch.i, focusX, focusY);
                currentScale = imageviewtouch.i;
                imageviewtouch.d(currentScale, focusX, focusY);
            } else {
                imageviewtouch.c(currentScale, focusX, focusY);
            }
            imageviewtouch.a(true, true);
            // Clears isScaling 300 ms later so the finger lift isn't taken as a scroll. Only this
            // branch schedules the reset.
            imageviewtouch.postDelayed(new ResetZoomTask(this), 300L);
        }
    }
}
