package obbetra.fehd.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

/**
 * The provider getInstance() hands out: a frame of a video file, or the cover art embedded in an
 * audio file. Mode 1 asks for the larger size; mode 3 crops to 60x60 as ThumbnailUtils does.
 */
class DefaultThumbnailProvider extends ThumbnailProvider {

	@Override
	public Bitmap loadLocalThumbnail(String fullPath, int mode) {
		Bitmap bmp = android.media.ThumbnailUtils.createVideoThumbnail(fullPath,
				mode == 1 ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.MICRO_KIND);
		return mode == 3 ? ThumbnailUtils.scaleAndCrop(bmp, 60, 60, 2) : bmp;
	}

	@Override
	public Bitmap loadRemoteThumbnail(String fullPath, int mode) {
		Bitmap bmp = null;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			byte[] data;
			try {
				mmr.setDataSource(fullPath);
				data = mmr.getEmbeddedPicture();
			} finally {
				mmr.release();
			}
			if (data != null) {
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			return null;
		}
		return mode == 3 ? ThumbnailUtils.scaleAndCrop(bmp, 60, 60, 2) : bmp;
	}
}
