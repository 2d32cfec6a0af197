/*
 * Supplies ViewPager pages: either one page for a single in-memory bitmap, or one page per file
 * path. Each page is inflated from a layout holding a GIF view, a touch-zoom view and a spinner.
 * With a fixed bitmap the page shows it at once. Otherwise an ImageLoadTask fills the page in the
 * background, using readFileBytes and the activity's bitmapCache. The path constructor also
 * publishes the paths to ImageGalleryActivity.imagePaths and creates a fresh cache, so an earlier
 * adapter's cached pages are not reused.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.oblerix.android.simpletouchimageview.ImageInfo;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.PagerAdapter;
import com.oblerix.android.simpletouchimageview.ViewPager;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.R;

class ImagePagerAdapter extends PagerAdapter {
  String[] paths;
  private LayoutInflater inflater;
  final ImageGalleryActivity activity;
  /**
   * Set only by the single-bitmap constructor; when it is non-null every page shows it and no load
   * task starts.
   */
  private Bitmap bitmap;
  private int count = 0;
  ImagePagerAdapter(ImageGalleryActivity activity, Bitmap bitmap) {
    this.activity = activity;
    this.bitmap = bitmap;
    this.count = 1;
    this.inflater = activity.getLayoutInflater();
  }
  ImagePagerAdapter(ImageGalleryActivity activity, String[] paths) {
    this.activity = activity;
    for (int i = 0; i < paths.length; i++) {
      if (paths[i].startsWith("file://")) {
        paths[i] = paths[i].replace("file://", "");
      }
    }
    ImageGalleryActivity.imagePaths = paths;
    this.paths = paths;
    this.count = paths.length;
    inflater = activity.getLayoutInflater();

    activity.bitmapCache = new HashMap<String, ImageInfo>();
  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    // Stops a running GIF animation before the page is removed from the pager.
    GifImageView gifView = activity.getGifView(position);
    if (gifView != null) {
      gifView.stopAnimation();
    }
    ((ViewPager) container).removeView((View) object);
  }

  @Override
  public void finishUpdate(View container) {
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public Object instantiateItem(View view, int position) {
    final View root = inflater.inflate(R.layout.viewpage_item_activity, null);
    final GifImageView gifView = (GifImageView) root.findViewById(R.id.imageViewGif);
    final ImageViewTouch imageViewTouch = (ImageViewTouch) root.findViewById(R.id.imagetouch);
    final ProgressBar spinner = (ProgressBar) root.findViewById(R.id.loading);
    gifView.setOnClickListener(new PagerClickListener(this));
    // Touch views get the position as id and GIF views get (position+1)*10000, e.g. 30000 for
    // position 2. This keeps the two ranges apart while there are fewer than 10000 pages.
    imageViewTouch.setId(position);
    gifView.setId((position + 1) * 10000);
    if(bitmap!=null){
      imageViewTouch.setImage(bitmap, true);
    }else{
      startImageLoad(gifView, position, spinner, imageViewTouch);
    }
    ((ViewPager) view).addView(root, 0);
    return root;
  }
  private void startImageLoad(final GifImageView gifView, final int position, final ProgressBar spinner,
      final ImageViewTouch imageViewTouch) {
    spinner.setVisibility(View.VISIBLE);
    new ImageLoadTask(this,position, spinner, gifView, imageViewTouch).execute();
  }
  /**
   * Reads the file one byte at a time through a buffered stream into memory. It returns null on an
   * IOException and closes both streams either way.
   */
  public byte[] readFileBytes(String path) {
    int b;
    InputStream is = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    File f = new File(path);
    try {
      is = new BufferedInputStream(new FileInputStream(f));
      while ((b = is.read()) != -1)
        baos.write(b);
      return baos.toByteArray();
    } catch (IOException e) {

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
      try {
        baos.close();
      } catch (IOException e) {
      }
    }
    return null;
  }
  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page root itself, so a page matches its view by plain equality.
    return view.equals(object);
  }
  @Override
  public void startUpdate(View container) {
  }
  @Override
  public Parcelable saveState() {
    return null;
  }
  @Override
  public void notifyDataSetChanged() {
  }
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }
}
