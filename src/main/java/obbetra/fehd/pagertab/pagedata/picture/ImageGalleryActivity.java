/*
 * Full-screen viewer for a list of image paths, shown as a thumbnail Gallery strip above a
 * ViewPager of zoomable pages. The paths come from intent extras, from the listing for a file URI,
 * or from a resolved content URI; failing those, a single decoded thumbnail is shown instead.
 * onCreate shrinks the shared thumbnail cache and onDestroy restores it. The share, delete,
 * rotate, crop and save-to-PDF menu actions all act on imagePaths[currentIndex]. Decoded pages
 * live in bitmapCache, and background tasks preload the pages next to the current one.
 */
package obbetra.fehd.pagertab.pagedata.picture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.valvolio.file.FileUtils;
import com.valvolio.saveTo.FileDialogActivity;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.ViewPager;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.ImageCache;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.thumb.ThumbnailUtils;
import java.util.Locale;

public class ImageGalleryActivity extends SherlockActivity {
	/**
	 * Set from the display metrics in onCreate and used as the target size when decoding pages.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Keyed by image path. preloadAdjacent and releaseDistant read and trim it, and onDestroy
	 * clears it when it is non-null.
	 */
	public HashMap<String, com.oblerix.android.simpletouchimageview.ImageInfo> bitmapCache;
	ImagePagerAdapter pagerAdapter;
	ThumbnailAdapter galleryAdapter;
	/**
	 * Static, so the list is shared by every instance; currentIndex indexes into it.
	 */
	static String[] imagePaths;
	/**
	 * Grows by 90 on each GIF rotation and is never wrapped at 360.
	 */
	int rotationAngle = 0;
	int currentIndex = 0;

	private Bitmap currentBitmap;

	Gallery gallery;
	ViewPager viewPager;
	com.oblerix.android.simpletouchimageview.ScaleDetector scaleDetector;
	com.oblerix.android.simpletouchimageview.TouchGestureHandler gestureDetector;

	private ImageCache thumbCache;
	/**
	 * Capacity the shared cache had before onCreate quartered it; onDestroy puts it back.
	 */
	private int savedCacheCapacity;
	/**
	 * Set by each onCreate and returned by getInstance().
	 */
	private static ImageGalleryActivity instance;

	boolean zoomed = false;
	boolean dragging = false;
	boolean ready;
	private com.oblerix.android.simpletouchimageview.PageChangeListener pageListener;
	private Uri dataUri;

	public static ImageGalleryActivity getInstance() {
		return instance;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.menu_imageview, menu);
		MenuItem more = menu.findItem(R.id.menu_imageview_more);
		// The PDF item is removed below API 19.
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
			more.getSubMenu().removeItem(R.id.menu_imageview_save_to_pdf);
		}
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			// GIF pages are rotated with View.setRotation, which needs API 11, so the rotate item
			// is dropped on older devices.
			if (imagePaths != null && imagePaths[currentIndex].toLowerCase(Locale.ROOT).endsWith(".gif")) {
				more.getSubMenu().removeItem(R.id.menu_imageview_roate);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Holo_Theme_Fullscreen);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		if (UpdateChecker.getChannel(this).equals("wangxun")
				&& "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		setContentView(R.layout.ac_image_gallery);
		thumbCache = ImageCache.getInstance(FeApp.getInstance());
		// Divides the shared cache's current capacity by 4 on every onCreate; it is restored in
		// onDestroy.
		savedCacheCapacity = thumbCache.getCapacity();
		thumbCache.setCapacity(savedCacheCapacity / 4);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("文件名");
		setTitleColor(android.graphics.Color.WHITE);
		getSupportActionBar().setSubtitle("1/12");
		instance = this;
		StatisticsManager.countAction(36);
		AppUtils.applySettings(this, new SettingsStore(this));
		Bundle extra = getIntent().getExtras();
		// If the intent has no extras, extra is null and the call throws, so the catch falls back
		// to the intent's data URI.
		try {
			imagePaths = extra.getStringArray("com.nostra13.universalimageloader.IMAGES");
			currentIndex = extra.getInt("com.nostra13.universalimageloader.IMAGE_POSITION", 0);
		} catch (Exception e) {
			e.printStackTrace();
			loadFromIntent();
			return;
		}

		if (imagePaths != null) {
			setupGallery(imagePaths);
		} else {
			loadFromIntent();
		}

	}

	private void loadFromIntent() {
		dataUri = getIntent().getData();
		String path;
		// A file URI loads every path that ImageUtils.listImagePaths returns for it. Any other
		// scheme is resolved to a single path through the content resolver.
		if (dataUri.getScheme().equals("file")) {
			path = dataUri.getPath();
			imagePaths = ImageUtils.listImagePaths(path);
			// The loop does not break, so the last matching entry wins. For example, "/sd/a.jpg"
			// matches both "/sd/a.jpg" and "/sd/a.jpg.png".
			for (int i = 0; i < imagePaths.length; i++) {
				if (imagePaths[i].contains(path)) {
					currentIndex = i;
				}
			}
			setupGallery(imagePaths);
		} else {
			path = null;
			try {
				path = getPathFromUri(dataUri);
			} catch (Exception e) {
				Toast.makeText(this, R.string.cant_open_file,
						Toast.LENGTH_SHORT).show();
				// finish() only schedules the close, so execution goes on with path still null and
				// reaches loadSingleImage.
				finish();
			}
			if (path != null) {
				imagePaths = new String[] { path };
				setupGallery(imagePaths);
			} else {
				loadSingleImage();
			}
		}
	}

	private void saveToPdf() {
		String uripath = "file://" + imagePaths[currentIndex];
		String path = getPathFromUri(Uri.parse(uripath));
		if (path != null) {
			Intent intent = new Intent(this, FileDialogActivity.class);
			intent.putExtra("SAVE_TO_PDF", true);
			intent.putExtra("SAVE_TO_PATH", path);
			startActivity(intent);
		}
	}

	private void shareImage() {
		if (imagePaths == null || imagePaths.length == 0) {
			return;
		}
		if (imagePaths.length <= currentIndex) {
			return;
		}
		String uri = imagePaths[currentIndex];
		if (uri.startsWith("file://")) {
			uri = uri.replace("file://", "");
		}
		shareFile(uri);
	}

	private void rotateImage() {
		if (imagePaths == null || imagePaths.length == 0) {
			return;
		}
		if (currentIndex >= imagePaths.length) {
			return;
		}
		Bitmap tmpBitmap = null;
		try {
			// GIF pages turn as views by the running rotationAngle. Other images are decoded
			// again, sampled to the screen size, and handed to the page view to turn by 90
			// degrees.
			if (imagePaths[currentIndex].toLowerCase(Locale.ROOT).endsWith(".gif")) {
				GifImageView gifView = getGifView(currentIndex);
				rotationAngle = rotationAngle + 90;
				if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					gifView.setRotation(rotationAngle);
				}
			} else {
				ImageViewTouch touchView = getTouchView(currentIndex);
				tmpBitmap = com.oblerix.android.simpletouchimageview.BitmapLoader.decodeSampledFile(
						imagePaths[currentIndex], com.oblerix.android.simpletouchimageview.BitmapLoader
								.decodeBounds(imagePaths[currentIndex]),
						screenWidth, screenHeight);
				touchView.rotateBitmapBy90(tmpBitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			// On OutOfMemoryError, any bitmap already decoded is recycled before the collector is
			// asked to run.
			if (tmpBitmap != null) {
				tmpBitmap.recycle();
				System.gc();
			}
		}
	}

	private void deleteImage() {
		if (imagePaths == null || imagePaths.length == 0) {
			return;
		}
		if (currentIndex >= imagePaths.length) {
			return;
		}
		String uriPath = "file://" + imagePaths[currentIndex];
		String realPath = imagePaths[currentIndex];
		if (uriPath.startsWith("file://")) {
			File file = FileUtils.getFile(uriPath.substring(uriPath
					.indexOf("file://") + 7));
			DialogInterface.OnClickListener deleteListener = new DeleteImageListener(
					this, file, realPath);
			if (file.exists()) {
				showDeleteDialog(this, file, deleteListener);
			}
		} else {
			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fallback for a URI with no resolvable path. Both adapters are built from one thumbnail
	 * bitmap instead of a path list, with the single-image click and page listeners.
	 */
	public void loadSingleImage() {
		if (dataUri == null) {
			dataUri = getIntent().getData();
		}
		Bitmap bm = null;
		try {
			bm = ThumbnailUtils.getUriThumbnail(this, dataUri, 1);
		} catch (Exception e) {
			Toast.makeText(this, R.string.cant_open_file, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		gallery = (Gallery) findViewById(R.id.gallery);
		galleryAdapter = new ThumbnailAdapter(this, bm);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(currentIndex);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new ImagePagerAdapter(this, bm);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		pageListener = new GalleryPageListener(this);
		viewPager.setOnPageChangeListener(pageListener);
		setupTouch(viewPager);
	}

	/**
	 * Wires the strip and the pager to the same paths and current index. It then preloads both
	 * neighbours, attaches the listeners and touch handling, and sets the title.
	 */
	public void setupGallery(String[] imagePaths) {
		DeviceUtils.getSdkVersion();
		gallery = (Gallery) findViewById(R.id.gallery);
		galleryAdapter = new ThumbnailAdapter(this, imagePaths);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(currentIndex);
		gallery.setOnItemClickListener(new GalleryItemClickRefreshListener(this));

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new ImagePagerAdapter(this, imagePaths);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		preloadNextAndPrevious();
		pageListener = new GalleryPageChangeListener(this);
		viewPager.setOnPageChangeListener(pageListener);
		setupTouch(viewPager);
		updateTitle();
	}

	/**
	 * Starts background decoding of the next and second-next images that are not yet in
	 * bitmapCache. With five paths and currentIndex 3, only index 4 is queued. bitmapCache must
	 * already exist.
	 */
	protected void preloadAdjacent() {
		if (currentIndex + 1 < imagePaths.length) {
			if (!bitmapCache.containsKey(imagePaths[currentIndex + 1])) {
				PreloadNextTask preloader = new PreloadNextTask(this,
						screenWidth, screenHeight);
				preloader.execute(new String[] { imagePaths[currentIndex + 1] });
			}
		}

		// 如果下一个的下一个存在图片文件
		if (currentIndex + 2 < imagePaths.length
				&& !bitmapCache.containsKey(imagePaths[currentIndex + 2])) {
			PreloadSecondNextTask preloader = new PreloadSecondNextTask(this,
					screenWidth, screenHeight);
			preloader.execute(new String[] { imagePaths[currentIndex + 2] });
		}
	}

	/**
	 * Evicts only the two entries exactly five away. With currentIndex 7, positions 2 and 12 are
	 * removed if cached, while entries further out stay.
	 */
	protected void releaseDistant() {
		if (currentIndex - 5 >= 0) {
			// 如果前面5张位置存在缓存的图片
			if (bitmapCache.containsKey(imagePaths[currentIndex - 5])) {
				bitmapCache.remove(imagePaths[currentIndex - 5]);
			}
		}
		if (currentIndex + 5 < imagePaths.length) {
			if (bitmapCache.containsKey(imagePaths[currentIndex + 5])) {
				bitmapCache.remove(imagePaths[currentIndex + 5]);
			}
		}
	}

	/**
	 * Queues both neighbours of the starting page without checking bitmapCache.
	 */
	private void preloadNextAndPrevious() {
		// 如果当前图片后还有图片存在
		if (currentIndex + 1 < imagePaths.length) {
			PreloadNextAltTask preloader = new PreloadNextAltTask(this,
					screenWidth, screenHeight);
			preloader.execute(new String[] { imagePaths[currentIndex + 1] });
		}
		// 如果前面还有图片存在
		if (currentIndex - 1 >= 0) {
			PreloadPreviousTask preloader = new PreloadPreviousTask(this,
					screenWidth, screenHeight);
			preloader.execute(new String[] { imagePaths[currentIndex - 1] });
		}
	}

	private void setupTouch(View view) {
		// The scale detector is created only from API 7. The gesture handler is always created,
		// and a single touch listener on the pager drives both.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			scaleDetector = new com.oblerix.android.simpletouchimageview.ScaleDetector(this,
					new GalleryScaleListener(this));
		}
		gestureDetector = new com.oblerix.android.simpletouchimageview.TouchGestureHandler(this,
				new GalleryGestureListener(this));
		view.setOnTouchListener(new ImageTouchListener(this));
	}

	final void updateTitle() {
		// Rebuilding the menu lets onCreateOptionsMenu re-check whether the new current image is a
		// GIF.
		invalidateOptionsMenu();
		if (imagePaths != null && imagePaths != null
				&& imagePaths.length != 0
				&& currentIndex < imagePaths.length) {
			// The title is the text after the last "/". The subtitle is the 1-based position, so
			// currentIndex 3 of 12 shows "4/12".
			int spitIndex = imagePaths[currentIndex].lastIndexOf("/");
			String title = imagePaths[currentIndex].substring(spitIndex + 1);
			setTitle(title);
			getSupportActionBar().setSubtitle(
					new StringBuilder(String.valueOf((currentIndex + 1)))
							.append("/").append(imagePaths.length).toString());
		}
	}

	@Override
	protected void onStop() {
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
		}
		super.onStop();
	}

	private void shareFile(String uri) {
		if (uri.startsWith("content://")) {
			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG)
					.show();
		} else {
			String type = "";
			if (uri.contains(".")) {
				int point = uri.lastIndexOf(".");
				// extension without the leading dot
				type = uri.replaceAll("/+$", "").substring(point + 1).toLowerCase();
			}
			boolean delete = false;
			// An smb path is decoded, saved as tmp.<ext> in the temp directory (PNG when the
			// extension is png, JPEG otherwise), and that copy is shared with delete set to true.
			if (uri.startsWith("smb://")) {
				delete = true;
				String temp = AppUtils.getTempDir();
				String tmp = temp + File.separator + "tmp." + type;
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				if ("png".equals(type)) {
					format = Bitmap.CompressFormat.PNG;
				}
				Bitmap bitmap = null;
				try {
					bitmap = ThumbnailUtils.decodeFileThumbnail(uri);
					// If decoding or saving fails, nothing is shared.
					if (!ThumbnailUtils.saveBitmap(bitmap, format, tmp)) {
						return;
					}
				} catch (Exception e) {
					System.gc();
					return;
				}
				uri = tmp;
			}
			AppUtils.shareFile(uri, this, delete);
		}
	}

	/**
	 * Cancel has no listener and only closes the dialog; confirm runs deleteListener.
	 */
	public static void showDeleteDialog(Context context, File file,
			DialogInterface.OnClickListener deleteListener) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.delete)
				.setMessage(R.string.delete_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm, deleteListener).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for REQ_CROP are handled; everything else is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CROP:
				showCropResult(data);
				break;
			}
		}
	}

	private void showCropResult(Intent result) {
		if (result != null) {
			// Shows the saved crop's path, resolved from the "crop_image_uri" extra, after the
			// pic_save label.
			Uri uri = result.getParcelableExtra("crop_image_uri");
			String failed = getString(R.string.pic_save);
			Toast.makeText(
					this,
					failed + ": " + this.getPathFromUri(uri),
					Toast.LENGTH_LONG).show();
		}
	}

	private final static int REQ_CROP = 102;

	/**
	 * The image Uri is passed under the extra key "iamge_uri", exactly as spelled.
	 */
	private void startCrop(Uri uri, String mimeType, int requestCode) {
		Intent cint = new Intent(this, CropActivity.class);
		cint.putExtra("iamge_uri", uri);
		this.startActivityForResult(cint, requestCode);
	}

	/**
	 * "file" URIs lose their first 7 characters. Others are queried and the data column of the
	 * first row is read; a provider without that column gives null. Returns null for a null URI or
	 * a null cursor.
	 */
	public String getPathFromUri(Uri resourceUri) {
		String path = null;
		if (resourceUri != null) {
			String strUriPath = resourceUri.toString();
			if (strUriPath.startsWith("file")) {
				path = strUriPath.substring(7, strUriPath.length());
			} else {
				Cursor cursor = getContentResolver().query(resourceUri, null,
						null, null, null);
				if (cursor != null) {
					try {
						cursor.moveToFirst();
						int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						if (column >= 0) {
							path = cursor.getString(column);
						}
					} finally {
						cursor.close();
					}
				}
			}
		}
		return path;
	}

	/**
	 * The gallery's visibility decides the state, and the strip and action bar are hidden or shown
	 * together.
	 */
	public void toggleActionBar() {
		if (gallery.getVisibility() == View.VISIBLE) {
			gallery.setVisibility(View.GONE);
			getSupportActionBar().hide();
		} else {
			gallery.setVisibility(View.VISIBLE);
			getSupportActionBar().show();
		}
	}

	/**
	 * Serves thumbnails from the shared cache. On a miss it loads one, and if loading throws, a
	 * stock icon is used and cached under the same uri. A null result is not cached.
	 */
	public Drawable getThumbnail(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		Drawable icon = thumbCache.get(uri);
		if (icon == null) {
			try {
				icon = ThumbnailUtils.getThumbnailDrawable(this, uri);
			} catch (Throwable e) {
				icon = getResources().getDrawable(
						R.drawable.img_class_gallery_icon);
			}
			if (icon == null) {
				return null;
			} else {
				thumbCache.put(uri, icon);
			}
		}
		return icon;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ids go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_imageview_share:
			shareImage();
			break;
		case R.id.menu_imageview_delete:
			deleteImage();
			break;
		case R.id.menu_imageview_roate:
			rotateImage();
			break;
		case R.id.menu_imageview_crop:
			if (imagePaths != null && imagePaths.length != 0
					&& currentIndex < imagePaths.length) {
				String uriPath = "file://" + imagePaths[currentIndex];
				startCrop(Uri.parse(uriPath), null, REQ_CROP);
			}
			break;
		case R.id.menu_imageview_save_to_pdf:
			saveToPdf();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Image pages are found by a view id equal to their index.
	 */
	ImageViewTouch getTouchView(int currentIndex) {
		return (ImageViewTouch) viewPager.findViewById(currentIndex);
	}

	GifImageView getGifView(int currentIndex) {
		// GIF pages use the id (index + 1) * 10000, so index 2 is looked up as 30000.
		return (GifImageView) viewPager.findViewById((currentIndex + 1) * 10000);
	}

	/**
	 * Clears decoded pages and restores the cache capacity. It then frees the current page's
	 * bitmap and stops its GIF animation before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		thumbCache.setCapacity(savedCacheCapacity);

		ImageViewTouch imageTouchView = getTouchView(currentIndex);
		if (imageTouchView != null) {
			imageTouchView.imageState.recycle();
			imageTouchView.clear();
		}
		GifImageView gifView = getGifView(currentIndex);
		if (gifView != null) {
			gifView.stopAnimation();
		}
		super.onDestroy();
		System.gc();
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Flipped or undefined orientations,
	 * and files that cannot be read, give 0.
	 */
	public static int getExifRotation(String imgPath) {
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exifInterface != null) {
			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			int digree = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
			return digree;
		}
		return 0;
	}

}
