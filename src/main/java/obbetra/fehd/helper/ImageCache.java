package obbetra.fehd.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The app's one memory cache of icons and thumbnails by path or uri. Sizes are in KB: a bitmap
 * drawable counts its pixels, any other drawable 1. It starts at an eighth of the app's memory
 * class.
 */
public class ImageCache extends LruCache<String, Drawable> {

	private static ImageCache instance;

	private ImageCache(int maxKb) {
		super(maxKb);
	}

	public static synchronized ImageCache get(Context context) {
		if (instance == null) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			instance = new ImageCache(memoryClass * 1024 / 8);
		}
		return instance;
	}

	public static ImageCache getInstance(Context context) {
		return get(context);
	}

	public int getMaxSize() {
		return maxSize();
	}

	public int getCapacity() {
		return maxSize();
	}

	/**
	 * An LruCache holds at least 1.
	 */
	public void setCapacity(int maxKb) {
		resize(Math.max(1, maxKb));
	}

	@Override
	protected int sizeOf(String key, Drawable value) {
		if (value instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
			if (bitmap != null) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		}
		return 1;
	}
}
