/*
 * Turns touch gestures on the gallery's current image into pans, action-bar toggles and double-tap
 * zoom steps. It reads shared state on GalleryActivity: zoomed, set by the pinch handler, blocks
 * panning, and busy blocks both panning and double tap. Images with no bitmap or narrower than 300
 * pixels are not moved, and returning false leaves an event unconsumed.
 */
package obbetra.fehd.gallery;

import android.view.MotionEvent;

import com.oblerix.android.simpletouchimageview.GestureListener;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;

class GalleryTouchListener extends GestureListener {
    final GalleryActivity activity;

    GalleryTouchListener(GalleryActivity gallery) {
        this.activity = gallery;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        ImageViewTouch imageViewTouch;
        // While a pinch is under way or has just ended, scrolls are consumed without moving the
        // image.
        if (!activity.zoomed) {
            if (activity.busy) {
            	return false;
            } else {
                imageViewTouch = activity.getTouchView(activity.currentIndex);
                // With no view for the current index, the scroll is still consumed.
                if (imageViewTouch == null) {
                    return true;
                } else {
                    if (imageViewTouch.imageState.getBitmap() == null) {
                        // A missing bitmap or a narrow image returns false, leaving the scroll
                        // unconsumed.
                        return false;
                    } else if (imageViewTouch.imageState.getBitmap().getWidth() < 300) {
                    	return false;
                    } else {
                        // The scroll distances are applied negated, and the image is then centered
                        // on both axes.
                        imageViewTouch.translateAndRefresh(-distanceX, -distanceY);
                        imageViewTouch.centerImage(true, true);
                        imageViewTouch.centerImage(true, true);
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return super.onDown(e);
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // A confirmed single tap toggles the action bar, even while busy.
        activity.toggleActionBar();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        ImageViewTouch imageViewTouch;
        if (!activity.busy) {
            imageViewTouch = activity.getTouchView(activity.currentIndex);
            if (imageViewTouch == null) {
                return true;
            } else {
                if (imageViewTouch.imageState.getBitmap() == null) {
                    return false;
                } else if (imageViewTouch.imageState.getBitmap().getWidth() < 300) {
                    // A narrow image consumes the double tap without zooming.
                    return true;
                } else {

                    // When currentScale is below 1, a scale above 2 goes back to 1, and anything
                    // else zooms to 3 at the tap point.
                    if (imageViewTouch.currentScale < 1) {
                        if (imageViewTouch.getScale() > 2) {
                            imageViewTouch.zoomToCenter(1);
                        } else {
                            imageViewTouch.zoomAndCenter(3, event.getX(),
                                    event.getY());
                        }
                    } else {
                        // Otherwise the midpoint of minScale and maxScale decides. With 1 and 3, a
                        // scale above 2 goes to minScale, else to maxScale around the tap.
                        if (imageViewTouch.getScale() > ((imageViewTouch.minScale + imageViewTouch.maxScale) / 2)) {
                            imageViewTouch.zoomToCenter(imageViewTouch.minScale);
                        } else {
                            imageViewTouch.zoomAndCenter(imageViewTouch.maxScale, event
                                    .getX(), event.getY());
                        }
                    }

                    return true;
                }
            }
        } else {
            // While busy, the double tap is not consumed.
            return false;
        }
    }
}
