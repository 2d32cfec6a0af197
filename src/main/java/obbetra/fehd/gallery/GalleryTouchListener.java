package obbetra.fehd.gallery;

import android.view.MotionEvent;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.g;

/**
 * Routes pager gestures to the current page's ImageViewTouch. Images narrower than 300 are never
 * panned or zoomed.
 */
class GalleryTouchListener extends g {
    final GalleryActivity activity;

    GalleryTouchListener(GalleryActivity gallery) {
        this.activity = gallery;
    }

    /**
     * Scroll handler. During a pinch the scroll is consumed without moving the image, so panning
     * and zooming don't fight.
     */
    @Override
    public boolean a(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        ImageViewTouch imageViewTouch;
        if (!activity.isScaling) {
            // Returning false here, and for a missing or narrow image, leaves the scroll
            // unconsumed.
            if (activity.gesturesDisabled) {
            	return false;
            } else {
                imageViewTouch = GalleryActivity.access$2800(activity, activity.currentPosition);
                // With no view at the current position the event is still consumed.
                if (imageViewTouch == null) {
                    return true;
                } else {
                    if (imageViewTouch.e.b() == null) {
                        return false;
                    } else if (imageViewTouch.e.b().getWidth() < 300) {
                    	return false;
                    } else {
                        // The distances are negated so the image follows the finger.
                        imageViewTouch.b(-distanceX, -distanceY);
                        imageViewTouch.a(true, true);
                        imageViewTouch.a(true, true);
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean e(MotionEvent e) {
      return super.e(e);
    }
    
    @Override
    public boolean a(MotionEvent event) {
        activity.onSingleTap();
        return true;
    }

    /**
     * Double tap. Disabled gestures leave the event unconsumed. A narrow image consumes it without
     * zooming.
     */
    @Override
    public boolean b(MotionEvent event) {
        ImageViewTouch imageViewTouch;
        if (!activity.gesturesDisabled) {
            imageViewTouch = GalleryActivity.access$2800(activity, activity.currentPosition);
            if (imageViewTouch == null) {
                return true;
            } else {
                if (imageViewTouch.e.b() == null) {
                    return false;
                } else if (imageViewTouch.e.b().getWidth() < 300) {
                    return true;
                } else {

                    // When j is below 1, a scale above 2 goes back to 1, and anything else zooms
                    // to 3 at the tap point.
                    if (imageViewTouch.j < 1) {
                        if (imageViewTouch.b() > 2) {
                            imageViewTouch.a(1);
                        } else {
                            imageViewTouch.b(3, event.getX(),
                                    event.getY());
                        }
                    } else {
                        // Otherwise the midpoint of i and h decides. With i = 1 and h = 3, a scale
                        // above 2 goes to i, else to h around the tap.
                        if (imageViewTouch.b() > ((imageViewTouch.i + imageViewTouch.h) / 2)) {
                            imageViewTouch.a(imageViewTouch.i);
                        } else {
                            imageViewTouch.b(imageViewTouch.h, event
                                    .getX(), event.getY());
                        }
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
