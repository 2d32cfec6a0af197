package obbetra.fehd.pagertab.pagedata.picture;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.ViewPager;

class GalleryPageListener implements com.oblerix.android.simpletouchimageview.PageChangeListener {

    final ImageGalleryActivity activity;

    GalleryPageListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position, int previousPosition) {
		// The view at position is set again to its own bitmap, resetting its zoom. Then zoom and
		// rotation reset, and the strip and title follow position.
		ImageViewTouch touchView = activity.getTouchView(position);
		if (touchView != null) {
			touchView.setImage(touchView.imageState.getBitmap(), true);
		}

        activity.zoomed = false;
		activity.currentIndex = position;
		activity.rotationAngle = 0;

		activity.gallery.setSelection(position);
        activity.updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
		// Only SCROLL_STATE_DRAGGING sets dragging; every other state clears it.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			activity.dragging = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			activity.dragging = false;
		} else {
			activity.dragging = false;
		}

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any call here marks dragging.
        activity.dragging = true;
    }
}
