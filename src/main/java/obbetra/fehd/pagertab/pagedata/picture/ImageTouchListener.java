/*
 * Routes touches on the current page. Gestures go to the gesture detector unless the image is
 * zoomed or the pager is dragging; the scale detector gets them unless dragging. The pager
 * receives the event only when not zoomed and the image doesn't overflow both sides of the view,
 * so a panned image keeps the touch.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: ImageTouchListener
 */

class ImageTouchListener implements View.OnTouchListener {

	final ImageGalleryActivity activity;

	ImageTouchListener(ImageGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!activity.zoomed && !activity.dragging) {
			activity.gestureDetector.onTouchEvent(event);
		}
		// The scale detector is fed only on API level ECLAIR_MR1 or newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			if (!activity.dragging) {
				activity.scaleDetector.onTouchEvent(event);
			}

		}
		ImageViewTouch touchView = activity.getTouchView(activity.currentIndex);
		if (touchView == null) {
			// With no page view, the event is still consumed.
			return true;
		}

		// When the bitmap is null or under 300 wide, the event isn't consumed and the pager
		// isn't fed.
		if (touchView.imageState.getBitmap() == null) {
			return false;
		}

		if (touchView.imageState.getBitmap().getWidth() < 300) {
			return false;
		}

		if (!activity.zoomed) {
			Matrix imgmatrix = touchView.getDisplayMatrix();
			RectF drawableRect = new RectF(0, 0, touchView.imageState.getBitmap().getWidth(),
					touchView.imageState.getBitmap().getHeight());
			imgmatrix.mapRect(drawableRect);
			// Overflow on both sides means the image is wider than the view. Example: view 1080
			// wide, image mapped from −50 to 1200, so the touch stays with the image.
			if (drawableRect.right > touchView.getWidth() + 0.1 && drawableRect.left < -0.1) {
				return true;
			} else {
				try {
					// An ArrayIndexOutOfBoundsException from the pager's touch handling is
					// swallowed.
					activity.viewPager.onTouchEvent(event);
				} catch (ArrayIndexOutOfBoundsException e) {
					// ignored
				}
			}
		}
		return true;
	}

}
