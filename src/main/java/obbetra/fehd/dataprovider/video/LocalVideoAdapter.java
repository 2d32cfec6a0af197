/*
 * Renders video folders for the list and grid views, reading bucket data from VideoListProvider's
 * static lists by position. Titles come from getDataProvider().getItemName, while counts and
 * thumbnail paths come from bucketEntries at the same index, so both lists must be in the same
 * order when binding. Icons go through setIcon with the generic video drawable as a placeholder.
 * pickDrawable serves them from the lister's image cache and loads and stores them on a miss.
 */
package obbetra.fehd.dataprovider.video;

import android.graphics.drawable.Drawable;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class LocalVideoAdapter extends AbsIconLoader {

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.video_local);
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.video_local);
	}

	@Override
	public int getViewType() {
		return 13;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void bindListItem(ListHolder holder, int index) {
		String title = getDataProvider().getItemName(index);
		holder.nameText.setText(title);
		Drawable drawable = getFileLister().getResources().getDrawable(R.drawable.img_class_video_icon);
		setIcon(drawable, holder.iconView, index);
	}

	@Override
	public void bindGridItem(GridHolder holder, int index) {
		String name = getDataProvider().getItemName(index);
		String title = null;
		try {
			// The count is the bucket's number of entries, so a folder holding 4 videos shows
			// "Camera (4)".
			int count = name != null ? VideoListProvider.bucketEntries.get(index).getValue().entries.size() : 0;
			title = name + " (" + count + ")";
			// The all-videos bucket always shows the fixed video icon instead of a per-item image.
			if (getFileLister().getString(R.string.all_video).equals(name)) {
				holder.thumbnail.setImageResource(R.drawable.img_class_video_icon);
			} else {
				Drawable drawable = getFileLister().getResources().getDrawable(R.drawable.img_class_video_icon);
				setIcon(drawable, holder.thumbnail, index);
			}

			holder.title.setText(title);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String nameAt(int index) {
		String path = null;
		try {
			// Uses the bucket's first video as the thumbnail key; any failure, such as an index
			// past the end of the list, returns null.
			path = VideoListProvider.bucketEntries.get(index).getValue().entries.get(0).getFullPath();
		} catch (Exception e) {
		}
		return path;
	}

	@Override
	public Drawable pickDrawable(String ico) {
		Drawable cachedIcon = getFileLister().getImageCache().get(ico);
		if (cachedIcon == null) {
			try {
				cachedIcon = loadImageFile(ico);
			} catch (Throwable e) {
				cachedIcon = getFileLister().getResources()
						.getDrawable(R.drawable.img_class_video_icon);
			}
			if (cachedIcon == null) {
				// A null result is not cached, so the next call tries loading again.
				return null;
			} else {
				getFileLister().getImageCache().put(ico, cachedIcon);
			}
		}

		return cachedIcon;
	}
}
