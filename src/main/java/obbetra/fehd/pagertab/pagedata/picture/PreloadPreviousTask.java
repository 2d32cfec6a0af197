package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;

import com.oblerix.android.simpletouchimageview.GifOrBitmapLoadTask;
import com.oblerix.android.simpletouchimageview.ImageInfo;

import java.util.Locale;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: PreloadPreviousTask
 */

class PreloadPreviousTask extends GifOrBitmapLoadTask {

	final ImageGalleryActivity activity;
	final int previousIndex;

	PreloadPreviousTask(ImageGalleryActivity activity, int targetWidth, int targetHeight) {
		super(targetWidth, targetHeight);
		this.activity = activity;
		this.previousIndex = activity.currentIndex - 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The target is fixed when the task is created, not read when it finishes. Paths
		// ending in ".gif", in any case, expect a byte[] result; all others expect a Bitmap. Entries
		// are cached by path, and only non-GIF entries store EXIF rotation.
		if (ImageGalleryActivity.imagePaths[previousIndex].toLowerCase(Locale.ROOT).endsWith(".gif")) {
			byte[] gifData = (byte[]) result;
			ImageInfo info = new ImageInfo();
			info.setPosition(previousIndex);
			info.setPath(ImageGalleryActivity.imagePaths[previousIndex]);
			info.setData(gifData);
			activity.bitmapCache.put(ImageGalleryActivity.imagePaths[previousIndex], info);
		} else {
			Bitmap bitmap = (Bitmap) result;
			ImageInfo info = new ImageInfo();
			info.setPosition(previousIndex);
			info.setPath(ImageGalleryActivity.imagePaths[previousIndex]);
			info.setRotation(ImageGalleryActivity.getExifRotation(ImageGalleryActivity.imagePaths[previousIndex]));
			info.setBitmap(bitmap);
			activity.bitmapCache.put(ImageGalleryActivity.imagePaths[previousIndex], info);
		}
	}
}
