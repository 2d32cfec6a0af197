/*
 * Lazily creates one DefaultThumbnailProvider on the first getInstance call and returns that same
 * instance afterwards. loadThumbnail sends video paths to loadLocalThumbnail and audio paths to
 * loadRemoteThumbnail, and returns null for any other path.
 */
package obbetra.fehd.thumb;

import android.graphics.Bitmap;

import obbetra.fehd.helper.FileUtils;

public abstract class ThumbnailProvider {

	private static ThumbnailProvider instance;

	public static ThumbnailProvider getInstance() {
		if (instance == null) {
			instance = new DefaultThumbnailProvider();
		}
		return instance;
	}

	public abstract Bitmap loadLocalThumbnail(String fullPath, int mode);

	public abstract Bitmap loadRemoteThumbnail(String fullPath, int mode);

	public Bitmap loadThumbnail(String fullPath, int mode) {
		Bitmap bitmap = null;
		if (FileUtils.isVideo(fullPath)) {
			bitmap = loadLocalThumbnail(fullPath, mode);
		} else if (FileUtils.isAudio(fullPath)) {
			bitmap = loadRemoteThumbnail(fullPath, mode);
		}
		return bitmap;
	}
}
