/*
 * Builds thumbnail bitmaps for paths and URIs from several sources: the system media store's micro
 * thumbnails, pictures embedded in media files, and two-pass decoding of file or descriptor
 * contents scaled by calculateInSampleSize. The view mode sets the size targets: mode 1 aims at a
 * 320 px side and 204800 pixels, other modes at 60 px and 3600 pixels. Mode 3 then passes the
 * result through scaleAndCrop to get a centered 60x60 square. Each decoding path reads its input
 * twice, once for bounds and once for pixels, and closes every stream or descriptor in a finally
 * block.
 */
package obbetra.fehd.thumb;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.valvolio.file.FileHelper;
import com.valvolio.file.FileSink;
import com.valvolio.java.Logger;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.IoUtils;

public class ThumbnailUtils {

	/**
	 * Requests view mode 3, so the drawable wraps a 60x60 center-cropped bitmap, or is null when
	 * no thumbnail could be built.
	 */
	public static Drawable getThumbnailDrawable(Context context, String path) {
		Bitmap src = getThumbnail(context, path, 3);
		if (src != null) {
			return new BitmapDrawable(src);
		} else {
			return null;
		}
	}

	/**
	 * Paths that EntryLookup resolves are decoded from the entry's stream at half width and
	 * height; other paths go to BitmapFactory.decodeFile at full size, without these options.
	 */
	public static Bitmap decodeFileThumbnail(String fullname) {
		try {
			final Options o = new Options();
			o.inSampleSize = 2;
			FileEntry fe = EntryLookup.fromPath(fullname);
			if (fe != null) {
				InputStream in = fe.openInputStream();
				try {
					return BitmapFactory.decodeStream(in, null, o);
				} finally {
					IoUtils.closeQuietly(in);
				}
			} else {
				return BitmapFactory.decodeFile(fullname);
			}
		} catch (final IllegalStateException e) {
			return null;
		} catch (NullPointerException e) {
			Logger.debug("ThumbnailUtils", "Exception", e);
			System.gc();
		}
		return null;
	}

	// View mode 1 asks for a large thumbnail; mode 3 also crops the result to 60x60.
	public static Bitmap getThumbnail(Context context, String fullname,
			int viewMode) {
		boolean largeMode = (1 == viewMode);
		Bitmap bmp = null;

		int maxSize = largeMode ? 320 : 60;
		int maxPixels = largeMode ? 320 * 320 * 2 : 60 * 60;
		try {
			// A media store thumbnail for this exact path is returned as is, without the mode 3
			// crop.
			bmp = ThumbnailUtils.getMediaStoreThumbnail(context, fullname);
			if (bmp != null) {
				return bmp;
			}
			final Options options = new Options();
			options.inSampleSize = 2;
			FileEntry fe = EntryLookup.fromPath(fullname);
			// Only archive entries are decoded; other entries give null. A path EntryLookup cannot
			// resolve leaves fe null, and the resulting exception is caught below and turned into
			// null.
			if (!fe.isArchive()) {
				return null;
			}
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, but it
			// consumes the stream, so a fresh one is opened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = fe.openInputStream();
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				IoUtils.closeQuietly(in);
			}
			options.inSampleSize = calculateInSampleSize(options, maxSize,
					maxPixels);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = fe.openInputStream();
			try {
				bmp = BitmapFactory.decodeStream(in, null, options);
			} finally {
				IoUtils.closeQuietly(in);
			}
			if (viewMode == 3) {
				bmp = ThumbnailUtils.scaleAndCrop(bmp, 60, 60, 2);
			}
			return bmp;
		} catch (final OutOfMemoryError e) {
			System.gc();
			try {
				return loadThumbnailDirect(context, fullname, viewMode);
			} catch (Throwable ex) {
				Logger.debug("ThumbnailUtils", "FE Thumb Error", e);
			}
		} catch (final Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Repeats getThumbnail's steps without any try-catch, so exceptions and out-of-memory errors
	 * reach the caller; getThumbnail's catch of Throwable handles them for its retry.
	 */
	public static Bitmap loadThumbnailDirect(Context context, String fullname,
			int viewMode) {
		boolean largeMode = (1 == viewMode);
		Bitmap bmp = null;
		int maxSize = largeMode ? 320 : 60;
		int maxPixels = largeMode ? 320 * 320 * 2 : 60 * 60;
		bmp = ThumbnailUtils.getMediaStoreThumbnail(context, fullname);
		if (bmp == null) {
			final Options options = new Options();
			options.inSampleSize = 1;
			FileEntry fe = EntryLookup.fromPath(fullname);
			if (!fe.isArchive()) {
				return null;
			}
			options.inJustDecodeBounds = true;
			InputStream in = fe.openInputStream();
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				IoUtils.closeQuietly(in);
			}
			options.inSampleSize = calculateInSampleSize(options, maxSize,
					maxPixels);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = fe.openInputStream();
			try {
				bmp = BitmapFactory.decodeStream(in, null, options);
			} finally {
				IoUtils.closeQuietly(in);
			}
			if (viewMode == 3) {
				bmp = ThumbnailUtils.scaleAndCrop(bmp, 60, 60, 2);
			}
		}
		return bmp;
	}

	/**
	 * Works through one read-only descriptor, which the finally block below closes on every path
	 * after it has been opened.
	 */
	public static Bitmap getUriThumbnail(Context context, Uri uri,
			int viewMode) {
		boolean largeMode = (1 == viewMode);
		int maxSize = largeMode ? 320 : 60;
		int maxPixels = largeMode ? 320 * 320 * 2 : 60 * 60;

		ParcelFileDescriptor fd = null;
		try {
			// File URIs are opened directly through FileHelper; any other scheme goes through the
			// ContentResolver, whose result is null-checked below.
			if (uri.getScheme().equals("file")) {
				fd = ParcelFileDescriptor.open(
						FileHelper.getFile(uri.getPath()),
						ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				ContentResolver resolver = context.getContentResolver();
				fd = resolver.openFileDescriptor(uri, "r");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
		if (fd == null) {
			return null;
		}
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = null;
			if (options == null) {
				options = new BitmapFactory.Options();
			}
			FileDescriptor fileDescriptor = fd.getFileDescriptor();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			// A cancelled request, or -1 for either side after the bounds pass, means no image
			// header was read, so no second decode is attempted.
			if (options.mCancel || options.outWidth == -1
					|| options.outHeight == -1) {
				return null;
			}
			options.inSampleSize = calculateInSampleSize(options, maxSize,
					maxPixels);
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			if (viewMode == 3) {
				bmp = ThumbnailUtils.scaleAndCrop(bmp, 60, 60, 2);
			}
		} catch (Exception ex) {
			return null;
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.debug("ThumbnailUtils", "FE Thumb Error", e);
			return null;
		} finally {
			try {
				fd.close();
			} catch (IOException e) {
				Logger.debug("ThumbnailUtils", "", e);
			}
		}

		return bmp;
	}

	/**
	 * Picks a uniform scale from the shorter side and always sets bit 1, so applyScaleAndCrop
	 * scales and then crops. Callers here pass 2, which lets the source be recycled, so they must
	 * not reuse it afterwards.
	 */
	public static Bitmap scaleAndCrop(Bitmap source, int max, int min,
			int options) {
		float scale;
		if (source == null) {
			return null;
		}
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		if (srcWidth < srcHeight) {
			scale = (float) max / srcWidth;
		} else {
			scale = (float) min / srcHeight;
		}
		final Matrix m = new Matrix();
		m.setScale(scale, scale);
		Bitmap b2 = ThumbnailUtils
				.applyScaleAndCrop(m, source, max, min, options | 0x1);
		return b2;
	}

	public static boolean saveBitmap(Bitmap bitmap,
			Bitmap.CompressFormat format, final String path) {
		// Compresses at quality 75 into memory, then writes the bytes through FileSink. It returns
		// true only after the write and close succeed; a null bitmap or a FileNotFoundException
		// gives false silently.
		if (bitmap != null) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(format, 75, out);
			try {
				out.close();
				final byte[] b = out.toByteArray();
				if (b == null) {
					return false;
				} else {
					try {
						final FileSink outstream = new FileSink(path);
						try {
							outstream.write(b);
						} finally {
							outstream.close();
						}
						return true;
					} catch (final FileNotFoundException ex) {

					} catch (final IOException ex) {
						Logger.debug("ThumbnailUtils", "" + ex);
					}
				}
			} catch (final IOException ex) {
				Logger.debug("ThumbnailUtils", "got exception ex " + ex);
			}
		}
		return false;
	}

	private static void releaseQuietly(MediaMetadataRetriever mmr) {
		if (mmr == null) {
			return;
		}
		try {
			mmr.release();
		} catch (Exception e) {
			Logger.debug("ThumbnailUtils", "", e);
		}
	}

	/**
	 * Rounds up to a power of two when the raw size is at most 8 (3 becomes 4) and otherwise to a
	 * multiple of 8 (15 becomes 16, 17 becomes 24).
	 */
	private static int calculateInSampleSize(Options options, int maxSize,
			int maxPixels) {
		int initialSize = computeSampleSize(options, maxSize, maxPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that brings w*h/factor² to at most maxNumOfPixels;
	 * upperBound is the largest factor that keeps both sides at least minSideLength. When they
	 * conflict, the pixel limit wins: 1000x800 with 60 and 3600 gives 15 and 13, so 15. With 320
	 * and 204800 both are 2. A value of -1 disables either limit.
	 */
	private static int computeSampleSize(Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}

		if (upperBound < lowerBound) {
			return lowerBound;
		}

		int sampleSize;
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			sampleSize = 1;
		} else if (minSideLength != -1) {
			sampleSize = upperBound;
		} else {
			sampleSize = lowerBound;
		}
		return sampleSize;
	}

	// Option bit 1 forces scaling; bit 2 allows recycling the source bitmap.
	private static Bitmap applyScaleAndCrop(Matrix m, Bitmap b, int width,
			int height, int options) {
		boolean exactScale = (options & 1) != 0;
		boolean recycle = (options & 2) != 0;
		int deltaX = b.getWidth() - width;
		int deltaY = b.getHeight() - height;
		// scaleAndCrop always sets bit 1, so its calls never take this unscaled branch.
		if (!exactScale && (deltaX < 0 || deltaY < 0)) {
			/*
			 * In this branch, the bitmap is smaller than the target size in at
			 * least one dimension, so it is centered on a new canvas unscaled.
			 */
			final Bitmap b2 = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(b2);
			int deltaXHalf = Math.max(0, deltaX / 2);
			int deltaYHalf = Math.max(0, deltaY / 2);
			final Rect src = new Rect(deltaXHalf, deltaYHalf, deltaXHalf
					+ Math.min(width, b.getWidth()), deltaYHalf
					+ Math.min(height, b.getHeight()));
			int dstX = (width - src.width()) / 2;
			int dstY = (height - src.height()) / 2;
			final Rect dst = new Rect(dstX, dstY, width - dstX, height - dstY);
			c.drawBitmap(b, src, dst, null);
			if (recycle) {
				b.recycle();
			}
			return b2;
		}
		float bitmapWidthF = b.getWidth();
		float bitmapHeightF = b.getHeight();
		float bitmapAspect = bitmapWidthF / bitmapHeightF;
		float viewAspect = (float) width / height;
		Matrix m2 = null;
		// Fits the limiting side to the target: a relatively wider bitmap is fitted to the height,
		// a taller one to the width. Scales between 0.9 and 1 are skipped, which leaves a slightly
		// larger bitmap for the crop. The caller's matrix is reused and overwritten. For example,
		// 80x120 into 60x60 gives scale 0.75 and 60x90.
		if (bitmapAspect > viewAspect) {
			float scale = height / bitmapHeightF;
			if (scale < .9F || scale > 1F) {
				m2 = m;
				m2.setScale(scale, scale);
			}
		} else {
			float scale = width / bitmapWidthF;
			if (scale < .9F || scale > 1F) {
				m2 = m;
				m2.setScale(scale, scale);
			}
		}
		Bitmap b2 = b;
		if (m2 != null) {
			b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m2,
					true);
		}
		if (recycle && b2 != b) {
			b.recycle();
		}
		// Crops from the center: in the 60x90 example deltaY is 30, so the 60x60 window starts 15
		// px down.
		deltaX = Math.max(0, b2.getWidth() - width);
		deltaY = Math.max(0, b2.getHeight() - height);
		Bitmap b3 = Bitmap.createBitmap(b2, deltaX / 2, deltaY / 2, width,
				height);
		// An intermediate scaled copy is always freed once cropped; the caller's bitmap is freed
		// only when the recycle bit is set.
		if (b3 != b2) {
			if (recycle || b2 != b) {
				b2.recycle();
			}
		}
		return b3;
	}

	/**
	 * Matches the image row by exact DATA path and takes the lowest _ID. It returns that row's
	 * MICRO_KIND thumbnail, or null when no row matches or an exception is logged.
	 */
	public static Bitmap getMediaStoreThumbnail(Context ctx, String fullname) {
		Bitmap thumb = null;
		try {
			String[] columns = new String[] {
					BaseColumns._ID,
					MediaStore.MediaColumns.DATA };
			Cursor imagecursor = MediaStore.Images.Media.query(
					ctx.getContentResolver(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { fullname }, BaseColumns._ID);

			if ((imagecursor != null) && (imagecursor.getCount() > 0)) {
				imagecursor.moveToFirst();
				int imageid = imagecursor.getInt(imagecursor
						.getColumnIndex(BaseColumns._ID));
				imagecursor.close();
				thumb = MediaStore.Images.Thumbnails.getThumbnail(
						ctx.getContentResolver(), imageid,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
			} else if (imagecursor != null) {
				imagecursor.close();
			}
		} catch (Exception e) {
			Logger.debug("ThumbnailUtils", "Exception", e);
		}
		return thumb;
	}

	public static Bitmap getEmbeddedThumbnail(String ref) {
		Bitmap src = null;
		// Before Gingerbread MR1 the ThumbnailProvider singleton serves the request in mode 3;
		// newer releases decode the picture embedded in the media file.
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.GINGERBREAD_MR1) {
			ThumbnailProvider provider = ThumbnailProvider.getInstance();
			src = provider.loadThumbnail(ref, 3);
		} else {
			MediaMetadataRetriever mmr = null;
			try {
				mmr = new MediaMetadataRetriever();
				mmr.setDataSource(ref);
				byte[] data = mmr.getEmbeddedPicture();
				if (data != null) {
					src = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// The finally block still runs after this return, so the retriever is released on
				// every path.
				return src;
			} catch (Exception e) {
				if ((src != null) && (!src.isRecycled())) {
					src.recycle();
				}
				System.gc();
				src = null;
			} catch (OutOfMemoryError error) {
				System.gc();
				src = null;
			} finally {
				releaseQuietly(mmr);
			}
		}
		return src;
	}

	/**
	 * Reads the matching video row's id from column 0 of the full projection and requests a
	 * MICRO_KIND thumbnail at half sample size; it returns null when no row matches.
	 */
	public static Bitmap getVideoThumbnail(String fullname, Activity context) {
		Bitmap bmp = null;
		ContentResolver crThumb = context.getContentResolver();
		Cursor cursor = crThumb.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Video.Media.DATA + "=?", new String[]{
						fullname}, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			if (!cursor.moveToFirst() || cursor.getCount() <= 0) {
				cursor.close();
			} else {
				long id = cursor.getLong(0);
				cursor.close();
				Options opt = new Options();
				opt.inSampleSize = 2;
				bmp = MediaStore.Video.Thumbnails.getThumbnail(crThumb,
						id, MediaStore.Video.Thumbnails.MICRO_KIND, opt);
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return bmp;
	}

	/**
	 * Sends a GET with a 6000 ms connect timeout. Only HTTP 200 returns a buffered body stream,
	 * which the caller must close; other status codes disconnect and give null, and network errors
	 * propagate as IOException.
	 */
	public static InputStream openHttpStream(String urlString)
			throws IOException {
		InputStream in = null;
		URL url = new URL(urlString);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("GET");
		httpConn.setConnectTimeout(6000);
		if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			in = httpConn.getInputStream();
			in = new BufferedInputStream(in);
		} else {
			httpConn.disconnect();
		}
		return in;
	}
}
