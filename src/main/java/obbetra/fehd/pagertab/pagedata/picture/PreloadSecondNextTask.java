package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;
import java.util.Locale;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: PreloadSecondNextTask
 */

class PreloadSecondNextTask extends com.oblerix.android.simpletouchimageview.h {

	final ImageGalleryActivity activity;

	PreloadSecondNextTask(ImageGalleryActivity activity, int targetWidth, int targetHeight) {
		super(targetWidth, targetHeight);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The target is read from currentIndex when the task finishes, not when it starts. Paths
		// containing ".gif" anywhere expect a byte[] result; all others expect a Bitmap. Entries
		// are cached by path, and only non-GIF entries store EXIF rotation.
		if (ImageGalleryActivity.imagePaths[activity.currentIndex + 2].toLowerCase(Locale.ROOT).endsWith(".gif")) {
			byte[] d = (byte[]) result;
			com.oblerix.android.simpletouchimageview.b_2 bb = new com.oblerix.android.simpletouchimageview.b_2();
			bb.a(activity.currentIndex + 2);
			bb.a(ImageGalleryActivity.imagePaths[activity.currentIndex + 2]);
			bb.a(d);
			activity.bitmapCache.put(ImageGalleryActivity.imagePaths[activity.currentIndex + 2], bb);
		} else {
			Bitmap b = (Bitmap) result;
			com.oblerix.android.simpletouchimageview.b_2 bb = new com.oblerix.android.simpletouchimageview.b_2();
			bb.a(activity.currentIndex + 2);
			bb.a(ImageGalleryActivity.imagePaths[activity.currentIndex + 2]);
			bb.b(ImageGalleryActivity.getExifRotation(ImageGalleryActivity.imagePaths[activity.currentIndex + 2]));
			bb.a(b);
			activity.bitmapCache.put(ImageGalleryActivity.imagePaths[activity.currentIndex + 2], bb);
		}
	}
}
