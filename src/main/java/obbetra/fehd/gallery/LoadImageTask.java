/*
 * Loads one gallery page off the UI thread. loadImage caches the entry's file locally; it reads a
 * GIF as raw bytes, or decodes another image to screen size with its EXIF rotation. showResult
 * then shows the GIF view, the touch view or a placeholder. doInBackground and onPostExecute only
 * forward to these two methods, passing the entry name, or null on failure.
 */
package obbetra.fehd.gallery;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.oblerix.android.simpletouchimageview.BitmapLoader;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import java.util.Locale;

class LoadImageTask extends AsyncTask {
	final GalleryActivity activity;
	private final int position;
	private final ProgressBar progressBar;
	private final GifImageView gifView;
	private final ImageViewTouch touchView;
	/**
	 * Set in the background and read in showResult; AsyncTask makes these writes visible to
	 * onPostExecute.
	 */
	private byte[] gifBytes;
	private int rotation;
	private Bitmap bitmap;
	private String loadedPath;

	LoadImageTask(GalleryActivity activity, int position,
			ProgressBar progressBar, GifImageView gifView,
			ImageViewTouch touchView) {
		this.activity = activity;
		this.position = position;
		this.progressBar = progressBar;
		this.gifView = gifView;
		this.touchView = touchView;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return loadImage((Void[])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	/**
	 * Returns the entry name so showResult can choose GIF or bitmap display by extension. A null
	 * entry or any exception returns null.
	 */
	protected String loadImage(Void... voids) {
		String inputPath=null;
		try {
			FileEntry entry = activity.imageList.get(position);
			if (entry == null) {
				return inputPath;
			}
			if (entry != null ) {
				// GIF部分
				if (null != entry.getName()
						&& entry.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
					activity.currentPath = BitmapLoader
							.cacheNetworkImageFile(entry);
					inputPath = activity.currentPath;
					gifBytes = BitmapLoader.readFileBytes(inputPath);
				} else {
					inputPath = BitmapLoader.cacheNetworkImage(entry,
							GalleryActivity.screenWidth,
							GalleryActivity.screenHeight);					
					activity.currentPath = inputPath;
					loadedPath = inputPath;
					// Rotation is read from the cached file, so showResult can turn the bitmap;
					// for example, an EXIF rotate-90 photo is shown at 90 degrees.
					rotation= GalleryActivity.readExifRotation(inputPath);
					bitmap = BitmapLoader.decodeSampledFile(
							inputPath, BitmapLoader.decodeBounds(inputPath),
							GalleryActivity.screenWidth,
							GalleryActivity.screenHeight);
				} 
				return entry.getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			inputPath = null;
		}
		return inputPath;
	}

	protected void showResult(String name) {
		// 图片中的Path Bar需要再加载回来之后显示
		activity.barToggleable = true;
		activity.getSupportActionBar().show();
		progressBar.setVisibility(View.GONE);
		// A null name means loading failed, and the placeholder is shown in the GIF view.
		if (name == null) {
			gifView.setVisibility(View.VISIBLE);
			gifView.setImageResource(R.drawable.img_sub_other_pic);
		} else if (name.toLowerCase(Locale.ROOT).endsWith(".gif")) {
			gifView.setVisibility(View.VISIBLE);
			gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);		
			gifView.setGifImage(gifBytes);
			gifView.startAnimation();
		} else if(bitmap==null){
			gifView.setVisibility(View.VISIBLE);
			touchView.setVisibility(View.GONE);
			gifView.setImageResource(R.drawable.img_sub_other_pic);
		}else {
			// Recording the path lets rotateImage decode this file again.
			activity.pathCache.put(name, loadedPath);
			gifView.setVisibility(View.GONE);
			touchView.setVisibility(View.VISIBLE);
			touchView.setImage(bitmap, true);
			if(rotation!=0){
				touchView.rotateBitmapTo(bitmap, rotation);
			}
		}
	}
}
