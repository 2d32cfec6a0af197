/*
 * Handles a thumbnail tap by resetting rotation, making the tapped position current, moving the
 * pager there and refreshing the title. A null view is ignored.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickRefreshListener implements android.widget.AdapterView.OnItemClickListener {

    final ImageGalleryActivity activity;

    GalleryItemClickRefreshListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            activity.rotationAngle = 0;
			activity.currentIndex = position;
			activity.viewPager.setCurrentItem(activity.currentIndex);
			activity.updateTitle();
        }
    }
}
