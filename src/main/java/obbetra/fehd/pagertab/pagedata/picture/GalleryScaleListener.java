/*
 * Drives pinch zoom on the gallery's current image and keeps its scale within the view's minScale
 * and maxScale. onScaleBegin sets activity.zoomed, which makes the gesture listener ignore
 * scrolls. Each onScale computes the target as the view's current scale times the detector's
 * factor, stores it with the focus point in scaledValue, sx and sy, and applies it while the
 * gesture is in progress. onScaleEnd reads those fields to snap an out-of-range scale back with an
 * animation, recenters the image and posts a ZoomResetter after 300 ms.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.ScaleDetector;
import com.oblerix.android.simpletouchimageview.ScaleListener;

class GalleryScaleListener extends ScaleListener {
    final ImageGalleryActivity activity;
	float scaledValue;
	float sx, sy;

	GalleryScaleListener(ImageGalleryActivity imageGalleryActivity) {
		activity = imageGalleryActivity;
	}

	/**
	 * scaledValue, sx and sy hold whatever the last onScale left. If onScale did not run for this
	 * gesture they keep earlier values, which are 0 before the first one. When there is no view,
	 * no bitmap, or a bitmap narrower than 300 pixels, zoomed is cleared at once because no
	 * ZoomResetter is posted.
	 */
	@Override
	public void onScaleEnd(ScaleDetector detector) {
		ImageViewTouch mImageEx = activity.getTouchView(activity.currentIndex);
		if(mImageEx == null) { activity.zoomed = false; return; }
		
		if (mImageEx.imageState.getBitmap() == null) {
			activity.zoomed = false;
			return;
		}

		if (mImageEx.imageState.getBitmap().getWidth() < 300) {
			activity.zoomed = false;
			return;
		}
		// Snap the scale back into the [minScale, maxScale] range
		if (scaledValue > mImageEx.maxScale) {
			// Above the top, animateZoom gets the overshoot ratio and 1; for example scaledValue 5
			// with maxScale 4 gives 5 / 4 = 1.25. Below the bottom, it gets the raw scale and
			// minScale. In both cases the scale is then set to the limit about sx, sy without a
			// further update.
			mImageEx.animateZoom(scaledValue / mImageEx.maxScale, 1F, sx, sy);
			scaledValue = mImageEx.maxScale;
			mImageEx.scaleAroundNoUpdate(scaledValue, sx, sy);
		} else if (scaledValue < mImageEx.minScale) {
			mImageEx.animateZoom(scaledValue, mImageEx.minScale, sx, sy);
			scaledValue = mImageEx.minScale;
			mImageEx.scaleAroundNoUpdate(scaledValue, sx, sy);
		} else {
			mImageEx.scaleAround(scaledValue, sx, sy);
		}
		mImageEx.centerImage(true, true);
		mImageEx.postDelayed(new ZoomResetter(this), 300);
	}

	@Override
	public boolean onScaleBegin(ScaleDetector detector) {
		activity.zoomed = true;
		return true;
	}

	@Override
	public boolean onScale(ScaleDetector detector, float x, float y) {
		ImageViewTouch mImageEx = activity.getTouchView(activity.currentIndex);

		if (mImageEx == null) {
			return true;
		}

		if (mImageEx.imageState.getBitmap() == null) {
			return false;
		}

		if (mImageEx.imageState.getBitmap().getWidth() < 300) {
			return false;
		}

		// Example: a view at scale 2 with a detector factor of 1.1 gives a target of 2.2 about the
		// focus point x, y.
		scaledValue = mImageEx.getScale() * detector.getScaleFactor();
		sx = x;
		sy = y;

		if (detector.isInProgress()) {
			mImageEx.scaleAround(scaledValue, x, y);
		}

		return true;
	}
}
