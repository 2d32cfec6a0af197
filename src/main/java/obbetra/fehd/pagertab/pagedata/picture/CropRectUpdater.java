/*
 * Builds the starting crop highlight for CropActivity. run() saves the image view's current
 * matrix, inverts the scale factor and posts a SelectFirstRunnable to the activity's handler.
 * updateCropRect() removes any earlier highlight and adds a new one, centred on the image and
 * sized to 4/5 of the shorter side, then narrowed to the requested aspect ratio. updateCropRect()
 * passes imageMatrix to the highlight, so run() must have stored that matrix first.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

class CropRectUpdater implements Runnable {
	final CropActivity activity;
	Matrix imageMatrix;
	float scale;

	CropRectUpdater(CropActivity activity) {
		this.activity = activity;
		this.scale = 1.0f;
	}

	final void updateCropRect() {
		if (activity.highlightView != null) {
			activity.imageView.removeHighlight(activity.highlightView);
		}

		activity.highlightView = new CropHighlightView(activity.imageView);
		final int width = activity.image.getWidth();
		final int height = activity.image.getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		// Make the default size about 4/5 of the width or height
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;

		// Both aspect values must be non-zero for the ratio to apply. For example, a 1000x800
		// image with aspect 16:9 gives a width of 640, a height of 640*9/16 = 360, and an origin
		// of (180, 220).
		if (activity.aspectX != 0 && activity.aspectY != 0) {
			if (activity.aspectX > activity.aspectY) {
				cropHeight = cropWidth * activity.aspectY / activity.aspectX;
			} else {
				cropWidth = cropHeight * activity.aspectX / activity.aspectY;
			}
		}

		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		activity.highlightView.initialize(imageMatrix, imageRect,
				cropRect, activity.circleCrop,
				(activity.aspectX != 0 && activity.aspectY != 0));
		activity.imageView.addHighlight(activity.highlightView);
	}

	@Override
	public void run() {
		imageMatrix = activity.imageView.getImageMatrix();
		scale = 1F / scale;
		activity.handler.post(new SelectFirstRunnable(this));
	}
}
