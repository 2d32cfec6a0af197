/*
 * Keeps GalleryActivity's page state in step with the pager. A page change resets the GIF
 * rotation, records the new index and refreshes the title. Scroll events set or clear the
 * scrolling flag that PagerTouchListener reads.
 */
package obbetra.fehd.gallery;

import com.oblerix.android.simpletouchimageview.PageChangeListener;
import com.oblerix.android.simpletouchimageview.ViewPager;

class GalleryPageListener implements PageChangeListener {
	final GalleryActivity activity;

	GalleryPageListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any scroll callback marks scrolling until the state next changes to settling or idle.
		activity.scrolling = true;
	}

	@Override
	public void onPageSelected(int position, int previousPosition) {
		activity.rotation = 0;
		activity.currentIndex = position;
		activity.viewPager.setCurrentItem(position);
		activity.updateTitle();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			// While scrolling, PagerTouchListener stops passing taps and pinches to its
			// detectors.
			activity.scrolling = true;
			break;

		case ViewPager.SCROLL_STATE_SETTLING:
			activity.scrolling = false;
			break;

		default:
			activity.scrolling = false;
			break;
		}
	}
}
