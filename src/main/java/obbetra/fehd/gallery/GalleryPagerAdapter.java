package obbetra.fehd.gallery;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.PagerAdapter;
import com.oblerix.android.simpletouchimageview.ViewPager;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;

/**
 * Pager adapter showing one gallery item per page.
 */
class GalleryPagerAdapter extends PagerAdapter {

	final GalleryActivity activity;
	private Bitmap bitmap;
	private List<FileEntry> items;
	private int count;
	private LayoutInflater inflater;

	/**
	 * The page count is taken once here. Later changes to items are not seen by getCount().
	 */
	public GalleryPagerAdapter(GalleryActivity gallery,
			List<FileEntry> items, boolean gif) {
		this.activity = gallery;
		this.items = items;
		count = items.size();
		inflater = activity.getLayoutInflater();
		// Replaces any pathCache already on the activity, dropping earlier entries.
		activity.pathCache = new HashMap<>();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(View layout, int position) {
		// Builds one page per position. The gif view starts hidden.
		View contentView = inflater.inflate(
				R.layout.viewpage_item_activity, null);
		GifImageView gifImageView = (GifImageView) contentView
				.findViewById(R.id.imageViewGif);
		gifImageView.setVisibility(View.GONE);

		ImageViewTouch image = (ImageViewTouch) contentView
				.findViewById(R.id.imagetouch);

		ProgressBar progress = (ProgressBar) contentView
				.findViewById(R.id.loading);

		image.setId(position);
		// Keeps gif ids apart from image ids. Position 0 gives 10000 and position 4 gives 50000.
		// They clash only once a position reaches 10000.
		gifImageView.setId((position + 1) * 10000);

		if (bitmap != null) {
			image.setImage(bitmap, true);
		} else {
			activity.loadGifOrImage(gifImageView, position, progress, image);
		}
		((ViewPager) layout).addView(contentView, 0);
		return contentView;
	}

	@Override
	public void destroyItem(View layout, int position, Object object) {
		// The page's gif view, if any, stops playing before the page view is removed, and its
		// cached file goes with it.
		new File(activity.getCurrentFilePath(position)).delete();
		GifImageView gif = activity.getGifView(position);
		if (gif != null) {
			gif.stopAnimation();
		}
		((ViewPager) layout).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View layout, Object obj) {
		// instantiateItem returns the page view itself, so equality with obj is the match.
		return layout.equals(obj);
	}

	/**
	 * No adapter state is saved or restored.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {

	}
}
