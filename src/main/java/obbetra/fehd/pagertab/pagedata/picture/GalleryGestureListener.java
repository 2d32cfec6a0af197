/*
 * Turns taps and drags on the gallery's current image into actions on the host activity and its
 * touch view: a confirmed single tap toggles the action bar, a double tap zooms in or out, and a
 * scroll pans the image and recenters it. Double tap and scroll look up the view at
 * activity.currentIndex and share the same guards. They stop early when the activity's ready flag
 * is set, when there is no view or bitmap, or when the bitmap is narrower than 300 pixels. Scroll
 * also yields to a pinch that is in progress, which GalleryScaleListener signals through the
 * zoomed flag.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.MotionEvent;

import com.oblerix.android.simpletouchimageview.GestureListener;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;

class GalleryGestureListener extends GestureListener {
    final ImageGalleryActivity activity;

	GalleryGestureListener(ImageGalleryActivity imageGalleryActivity) {
		activity = imageGalleryActivity;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.toggleActionBar();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		if (activity.ready)
			return false;

		ImageViewTouch imageView = activity.getTouchView(activity.currentIndex);

		if (imageView == null) {
			return true;
		}

		if (imageView.imageState.getBitmap() == null) {
			return false;
		}

		if (imageView.imageState.getBitmap().getWidth() < 300) {
			return true;
		}

		// Both branches toggle between two zoom levels. With currentScale below 1, a scale above 2
		// goes back to 1 about the centre, and otherwise the view zooms to 3 about the tap.
		// Otherwise the midpoint of minScale and maxScale decides: with min 1 and max 4, a scale
		// of 3 (above 2.5) zooms back to 1, and a scale of 2 zooms to 4 about the tap point.
		if (imageView.currentScale < 1.0f) {
			if (imageView.getScale() > 2.0f) {
				imageView.zoomToCenter(1.0f);
			} else {
				imageView.zoomAndCenter(3.0f, e.getX(), e.getY());
			}
		} else {
			if (imageView.getScale() > (imageView.minScale + imageView.maxScale)
					/ 2f) {
				imageView.zoomToCenter(imageView.minScale);
			} else {
				imageView
				.zoomAndCenter(imageView.maxScale, e.getX(), e.getY());
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A scale gesture is in progress: consume the scroll
		if (activity.zoomed)
			return true;

		if (activity.ready)
			return false;

		ImageViewTouch imageView = activity.getTouchView(activity.currentIndex);

		if (imageView == null) {
			return true;
		}

		if (imageView.imageState.getBitmap() == null) {
			return false;
		}

		if (imageView.imageState.getBitmap().getWidth() < 300) {
			return false;
		}
		imageView.translateAndRefresh(-distanceX, -distanceY);
		imageView.centerImage(true, true);
		imageView.centerImage(true, true);
		return true;
	}
}
