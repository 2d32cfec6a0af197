/*
 * Keeps the activity in step with the pager. A newly selected page clears zoom and rotation and
 * becomes currentIndex. It is then selected in the thumbnail strip and the title updated, after
 * which the activity preloads nearby images and releases distant ones. dragging is set while the
 * user drags or the pager scrolls, and cleared on other scroll states.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import com.oblerix.android.simpletouchimageview.ViewPager;

class GalleryPageChangeListener implements com.oblerix.android.simpletouchimageview.PageChangeListener {

    final ImageGalleryActivity activity;

    GalleryPageChangeListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position, int previousPosition) {

		activity.zoomed = false;
        activity.currentIndex = position;
        activity.rotationAngle = 0;
		activity.gallery.setSelection(position);
        activity.updateTitle();
		activity.preloadAdjacent();
		activity.releaseDistant();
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
        activity.dragging = true;
    }
}
