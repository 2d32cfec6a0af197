/*
 * Handles a tap on a thumbnail-strip item: it resets rotation, makes the tapped position current
 * and moves the pager to it. A null view is ignored.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ImageGalleryActivity activity;

    GalleryItemClickListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            activity.rotationAngle = 0;
            activity.currentIndex = position;
            activity.viewPager.setCurrentItem(activity.currentIndex);
        }
    }
}
