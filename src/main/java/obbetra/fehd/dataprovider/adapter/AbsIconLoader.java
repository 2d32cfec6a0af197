package obbetra.fehd.dataprovider.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obbetra.fehd.dataprovider.NameLookup;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.thumb.ThumbnailUtils;

/**
 * Row binder whose icons load off the UI thread. A row shows its default icon through setIcon;
 * nameAt gives the key of its real icon (a path or a package name) and pickDrawable loads it. The
 * view's tag holds the key, so a recycled row never receives an icon meant for another one.
 */
public abstract class AbsIconLoader extends BaseFileAdapter implements ItemNamer {

	private static final ExecutorService loader = Executors.newFixedThreadPool(2);

	public BaseListProvider getHost() {
		return getDataProvider();
	}

	/**
	 * The simple-list setting; any value but 1 leaves out the size line.
	 */
	public boolean isCompactMode() {
		return isGridMode();
	}

	/**
	 * A provider that looks names up by position gives the full path; otherwise the row has no
	 * icon to load.
	 */
	@Override
	public String nameAt(int position) {
		if (getDataProvider() instanceof NameLookup) {
			return ((NameLookup) getDataProvider()).getNameAt(position);
		}
		return null;
	}

	public Drawable pickDrawable(String path) {
		return loadMediaIcon(path);
	}

	@Override
	public void setIcon(Drawable drawable, ImageView imageView, int position) {
		imageView.setImageDrawable(drawable);
		loadIcon(position, imageView);
	}

	/**
	 * Nothing is loaded while thumbnails are switched off in the settings.
	 */
	public void loadIcon(int position, ImageView imageView) {
		String key = nameAt(position);
		imageView.setTag(key);
		if (key != null && settings.isThumbnailsEnabled()) {
			loader.execute(new IconLoadRunnable(this, imageView, key));
		}
	}

	/**
	 * Video files give their media store thumbnail, other files a small decoded image.
	 */
	public Drawable loadImageFile(String path) {
		Bitmap bitmap = FileUtils.isVideo(path) ? ThumbnailUtils.getVideoThumbnail(path, getContext())
				: ThumbnailUtils.getThumbnail(getContext(), path, 3);
		return bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap);
	}

	/**
	 * APKs give their own icon, audio files their cover art, and images and videos a thumbnail.
	 */
	public Drawable loadMediaIcon(String path) {
		if (FileUtils.isApk(path)) {
			return PackageUtils.getApkIcon(getContext().getPackageManager(), path);
		}
		if (FileUtils.isAudio(path)) {
			Bitmap cover = ThumbnailUtils.getEmbeddedThumbnail(path);
			return cover == null ? null : new BitmapDrawable(getContext().getResources(), cover);
		}
		return loadImageFile(path);
	}
}
