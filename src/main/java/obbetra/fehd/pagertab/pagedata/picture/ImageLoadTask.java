/*
 * Loads one pager page's image off the UI thread and then shows it. doInBackground first looks the
 * adapter's path up in the activity's bitmapCache, keyed by path. On a miss it reads GIF files as
 * raw bytes, or decodes other files to a screen-sized bitmap with its EXIF rotation, and caches
 * the result. The loaded data waits in the task's fields until onPostExecute reads it on the UI
 * thread. There it hides the spinner and shows the animated GIF view, the touch view or a
 * placeholder drawable.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.oblerix.android.simpletouchimageview.BitmapLoader;
import com.oblerix.android.simpletouchimageview.ImageInfo;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;
import java.util.Locale;

class ImageLoadTask extends AsyncTask<Void, Void, String> {
  private final ImagePagerAdapter adapter;
  private final int position;
  private final ProgressBar progressBar;
  private final GifImageView gifView;
  private final ImageViewTouch touchView;
  private Bitmap bitmap;
  private byte[] gifData;
  private int rotation;

  ImageLoadTask(ImagePagerAdapter adapter, int position, ProgressBar progressBar, GifImageView gifView, ImageViewTouch touchView) {
    this.adapter = adapter;
    this.position = position;
    this.progressBar = progressBar;
    this.gifView = gifView;
    this.touchView = touchView;
  }

  @Override
  protected String doInBackground(Void... params) {
    return decodeImage(params);
  }

  @Override
  protected void onPostExecute(String result) {
    showResult(result);
  }

  /**
   * Returns the path whenever paths is set, even if neither branch loaded anything. It returns
   * null when paths is null or any exception is thrown, and that result picks the branch
   * showResult takes.
   */
  protected String decodeImage(Void... params) {
    try {
      Log.i("chengnan", "ThreadStart:" + position);
      if (adapter.paths != null) {
        String path = adapter.paths[position];
        // Lower-casing with Locale.ROOT makes the test case-insensitive and independent of the
        // device locale, so "A.GIF" also takes the GIF branch.
        if (path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
          if (adapter.activity.bitmapCache.containsKey(path)) {
            ImageInfo imageInfo = adapter.activity.bitmapCache.get(path);
            gifData = imageInfo.getData();
          } else {
            gifData = adapter.readFileBytes(path);
            ImageInfo info = new ImageInfo();
            info.setPosition(position);
            info.setPath(path);
            info.setData(gifData);
            adapter.activity.bitmapCache.put(path, info);
          }
        } else if (!path.contains("HTTP://")) {
          if (adapter.activity.bitmapCache.containsKey(path)) {
            ImageInfo imageInfo = adapter.activity.bitmapCache.get(path);
            rotation = imageInfo.getRotation();
            bitmap = imageInfo.getBitmap();
          } else {
            rotation = ImageGalleryActivity.getExifRotation(path);
            // Sampled against the screen size rather than decoded at full resolution; the bitmap
            // is cached unrotated, and the rotation is applied only when it is shown.
            bitmap = BitmapLoader.decodeSampledFile(path, BitmapLoader.decodeBounds(path),
                ImageGalleryActivity.screenWidth, ImageGalleryActivity.screenHeight);
            ImageInfo info = new ImageInfo();
            info.setPosition(position);
            info.setPath(path);
            info.setRotation(rotation);
            info.setBitmap(bitmap);
            adapter.activity.bitmapCache.put(path, info);
          }
        }
        return path;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Runs on the UI thread with decodeImage's result; the spinner is hidden whatever the outcome.
   */
  protected void showResult(String path) {
    progressBar.setVisibility(View.GONE);
    if (path != null) {
      if (path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
        gifView.setVisibility(View.VISIBLE);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifView.setGifImage(gifData);
        gifView.startAnimation();
      } else {
        if(bitmap!=null){
          gifView.setVisibility(View.GONE);
          touchView.setVisibility(View.VISIBLE);
          touchView.setImage(bitmap, true);
          if (rotation != 0) {
            touchView.rotateBitmapTo(bitmap, rotation);
            Log.i("chengnan", "digree:" + rotation);
          }
        }else{
          gifView.setVisibility(View.VISIBLE);
          touchView.setVisibility(View.GONE);
          gifView.setImageResource(R.drawable.img_sub_other_pic);
          return;
        }
      }
      Log.i("chengnan", "ThreadEnd:" + position);
    } else {
      gifView.setImageResource(R.drawable.img_sub_other_pic);
    }
  }
}
