/*
 * Routes touches on the gallery pager. Taps go to the gesture detector unless the gallery is
 * zoomed or scrolling, and pinches go to the scale detector unless it is scrolling. The pager gets
 * the event only for an unzoomed image at least 300 pixels wide that does not overflow both view
 * edges.
 */
package obbetra.fehd.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;

class PagerTouchListener implements View.OnTouchListener {
	final GalleryActivity activity;

	PagerTouchListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View unusedView, MotionEvent motionEvent) {
		boolean consumed = true;
		if (!activity.zoomed && !activity.scrolling)
			this.activity.touchGestureDetector.onTouchEvent(motionEvent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !activity.scrolling)
			activity.scaleDetector.onTouchEvent(motionEvent);
		ImageViewTouch imageView = activity.getTouchView(activity.currentIndex);
		if (imageView != null) {
			if (imageView.imageState.getBitmap() == null) {
				consumed = false;
			} else {
				// Returning false for a bitmap under 300 pixels wide leaves the event to the
				// view's own handling.
				if (imageView.imageState.getBitmap().getWidth() < 300) {
					consumed = false;
				} else {
					if (!activity.zoomed) {
						Matrix matrix = imageView.getDisplayMatrix();
						RectF imageRect = new RectF(0.0f, 0.0f,
								imageView.imageState.getBitmap().getWidth(),
								imageView.imageState.getBitmap().getHeight());
						// Maps the bitmap bounds into view coordinates. With a 0.1 pixel
						// tolerance, the pager is fed only when at least one image edge lies
						// inside the view.
						matrix.mapRect(imageRect);
						if (!((imageRect.right) > (0.1 + imageView
								.getWidth()))
								|| !((imageRect.left) < -0.1)) {
							try {
								activity.viewPager.onTouchEvent(motionEvent);
							} catch (ArrayIndexOutOfBoundsException e) {
							}
						}
					}
				}
			}
		}
		return consumed;
	}
}
