/*
 * Deletes an image file when the dialog button is clicked, then removes every entry equal to its
 * path from the activity's static path array. If any paths remain, the current index is clamped,
 * new thumbnail and pager adapters are built on the new array, and both views move to that index.
 * Otherwise the activity finishes.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: DeleteImageListener
 */

class DeleteImageListener implements DialogInterface.OnClickListener {

	final ImageGalleryActivity activity;
	private final String path;
	private final File file;

	DeleteImageListener(ImageGalleryActivity activity, File file, String path) {
		this.activity = activity;
		this.file = file;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result of delete is ignored, so the path leaves the list whether or not the file is
		// gone.
		file.delete();
		List<String> pathList = new ArrayList<String>();
		for (String s : ImageGalleryActivity.imagePaths) {
			if (!s.equals(path)) {
				pathList.add(s);
			}
		}

		int size = pathList.size();
		if (pathList != null && size > 0) {
			// currentIndex is moved back when it is past the end of the list.
			if (activity.currentIndex >= size) {
				activity.currentIndex = size - 1;
			}
			ImageGalleryActivity.imagePaths = pathList.toArray(new String[size]);

			activity.galleryAdapter = new ThumbnailAdapter(activity, ImageGalleryActivity.imagePaths);
			activity.gallery.setAdapter(activity.galleryAdapter);
			activity.gallery.setSelection(activity.currentIndex);
			activity.galleryAdapter.notifyDataSetChanged();

			activity.pagerAdapter = new ImagePagerAdapter(activity, ImageGalleryActivity.imagePaths);
			activity.viewPager.setAdapter(activity.pagerAdapter);
			activity.viewPager.setCurrentItem(activity.currentIndex);
			activity.pagerAdapter.notifyDataSetChanged();
			activity.updateTitle();
		} else {
			activity.finish();
		}

	}
}
