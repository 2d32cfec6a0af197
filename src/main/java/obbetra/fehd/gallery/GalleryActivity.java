/*
 * Full-screen image pager opened from a file list tab. onCreate finds the tab's current provider.
 * For the cloud image action with a CloudEntryProvider, it fills imageList through LoadImagesTask,
 * opens the pager at the entry named by the filename extra, and wires page and touch listeners;
 * every other case shows a placeholder. Pages load through loadGifOrImage and LoadImageTask, which
 * records decoded paths in pathCache for rotation. The package-private fields currentIndex,
 * rotation, zoomed, scrolling and barToggleable are shared with the listener and task classes.
 * Menu items rotate, save, share or close, and onDestroy frees the shown bitmap and deletes the
 * network image cache.
 */
package obbetra.fehd.gallery;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;
import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.task.SyncWaiter;
import com.valvolio.saveTo.FileDialogActivity;
import com.oblerix.android.simpletouchimageview.BitmapLoader;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.oblerix.android.simpletouchimageview.PageChangeListener;
import com.oblerix.android.simpletouchimageview.ScaleGestureWrapper;
import com.oblerix.android.simpletouchimageview.TouchGestureHandler;
import com.oblerix.android.simpletouchimageview.ViewPager;
import com.oblerix.android.simpletouchimageview.gif.GifImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.ProgressBar;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.SearchResultProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.dns.MediaFileEntry;
import obbetra.fehd.dataprovider.dns.MediaFolderProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.ImageCache;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.thumb.ThumbnailUtils;
import java.util.Locale;

public class GalleryActivity extends SherlockActivity {

	protected String currentPath;
	/**
	 * Maps an entry's name to the local file LoadImageTask decoded it from, so rotateImage can
	 * decode the same file again. Entries with equal names share one key.
	 */
	HashMap<String, String> pathCache = new HashMap<String, String>();
	ViewPager viewPager;
	boolean busy;
	private ScaleAnimation zoomAnimation;
	private GalleryPagerAdapter adapter;
	/**
	 * Static so LoadImageTask and rotateImage can sample decoded bitmaps to the screen size; both
	 * are set in onCreate.
	 */
	public static int screenWidth;
	public static int screenHeight;
	List<FileEntry> imageList;
	private ImageCache imageCache;
	private PageChangeListener pageListener;
	TouchGestureHandler touchGestureDetector;
	ScaleGestureWrapper scaleDetector;
	/**
	 * False while a page is loading. showResult sets it true, and only then does toggleActionBar
	 * show or hide the bar.
	 */
	boolean barToggleable;
	private File networkCacheDir;
	private ImageView fallbackImageView;

	@SuppressWarnings("deprecation")
	@Override
	public void onLowMemory() {
		// Shrinks the shared cache to a quarter of its maximum; for example, a maximum of 400
		// trims it to 100.
		imageCache.trimToSize(imageCache.getMaxSize() / 4);
	}

	@Override
	public void onTrimMemory(int level) {
		// TRIM_MEMORY_MODERATE and above empty the cache; TRIM_MEMORY_BACKGROUND halves it.
		if (level >= TRIM_MEMORY_MODERATE) {
			imageCache.evictAll();

		} else if (level >= TRIM_MEMORY_BACKGROUND) {
			imageCache.trimToSize(imageCache.getMaxSize() / 2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Holo_Theme_Fullscreen);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		String channel = UpdateChecker.getChannel(this);
		if (channel.equals("wangxun")) {
			boolean isToyNew = "HDamazon".equals("officialwangxun");
			if (isToyNew)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.gallery_view);
		networkCacheDir = com.valvolio.file.FileUtils.getFile(AppUtils.getAppDir(),
				"networkImageView");
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().hide();
		// updateTitle replaces this title and subtitle once the pager shows images.
		setTitle("文件名");
		setTitleColor(Color.WHITE);
		getSupportActionBar().setSubtitle("1/12");
		StatisticsManager.countAction(52);
		// These deprecated Display getters give the size that bitmaps are sampled to.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		imageCache = ImageCache.getInstance(FeApp.getInstance());
		// Grows from zero to 1.4 times the view's size about its center, over 2000 ms.
		zoomAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoomAnimation.setDuration(2000);
		this.viewPager = (ViewPager) findViewById(R.id.view_pager);
		this.fallbackImageView = (ImageView) findViewById(R.id.gallery_imageView1);
		try {
			// Missing extras make getExtras return null and this call throw, which leaves filename
			// null.
			filename = getIntent().getExtras().getString("filename");
		} catch (Exception e1) {
			filename = null;
		}
		final int tabId = getIntent().getIntExtra("tabId",-1);
		// Without a tab id there is no provider to read from, so the activity closes at once.
		if(-1==tabId){
			//fatal err
			finish();
			return;
		}
		// Assumes the tab's current page is a FileListFragment; the cast throws otherwise.
		final FileDataProvider provider= ((FileListFragment)(FileLister.getInstance()
				.getPageById(tabId).getCurrentPage())).getCurrentProvider();

		if (getIntent().getAction().equals("obbetra.filexpert.gallery.GalleryView.cloud_image")) {
			if (provider instanceof CloudEntryProvider) {
				// imageList is read right after this call, so runAndWait is expected to return
				// only once LoadImagesTask has filled it.
				new SyncWaiter(new LoadImagesTask(this,provider)).runAndWait();
				int index = 0;
				if (imageList != null && imageList.size() > 0) {
					// Finds the entry whose name equals the filename extra. With no match, for
					// example when filename is null, the pager opens at index 0.
					for (int i = 0; i < imageList.size(); i++) {
						if (imageList.get(i).getName().equals(filename)) {
							index = i;
							break;
						}
					}
					adapter = new GalleryPagerAdapter(this, imageList, true);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(index);
					currentIndex = index;
					pageListener = new GalleryPageListener(this);
					updateTitle();
					viewPager.setOnPageChangeListener(pageListener);
					setupGestures(viewPager);
					// Returning here skips the placeholder once the pager is set up.
					return;
				}
			}
			// An empty list or a non-cloud provider ends with the placeholder.
			showFallback();
		} else {
			showFallback();
		}

	}

	/**
	 * Removes the whole network image cache; this runs on destroy. A page's own cached file goes
	 * when the pager drops the page, so it lasts while the page is shown or beside the shown one.
	 */
	protected void deleteCache() {
		File tempNetworkCacheDir = com.valvolio.file.FileUtils.getFile(AppUtils.getAppDir(),
				"networkImageView");
		if (networkCacheDir != null && networkCacheDir.exists()) {
			AppUtils.deleteDir(tempNetworkCacheDir);
		}
	}

	/** Shows the placeholder image instead of the pager. */
	private void showFallback() {
		this.viewPager.setVisibility(View.GONE);
		this.fallbackImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the menu so the rotate item matches the current image, then shows the name and
	 * 1-based position. currentIndex + 1 is summed before concatenation, so index 2 of 5 gives
	 * 3/5. An empty list leaves the title as it was.
	 */
	protected void updateTitle() {
		invalidateOptionsMenu();
		if (imageList.size() == 0)
			return;
		if (currentIndex < imageList.size()) {
			setTitle(imageList.get(currentIndex).getName());
			getSupportActionBar().setSubtitle(
					currentIndex + 1 + "/" + imageList.size());
		}
	}

	private void shareImage(String filePath) {
		String tmpPath = filePath.replaceAll("/+$", "");
		int dotIndex = tmpPath.lastIndexOf(".");
		String extension = tmpPath.substring(dotIndex + 1);
		extension = extension.toLowerCase();
		boolean isTempFileShared = false;
		if (filePath.startsWith("smb://")) {
			isTempFileShared = true;
			String tempDir = AppUtils.getTempDir();
			String srcPath = filePath;
			filePath = tempDir + File.separator + "tmp" + "." + extension;
			Bitmap bitmap = null;
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			if ("png".equals(extension)) {
				format = Bitmap.CompressFormat.PNG;
			}
			try {
				bitmap = ThumbnailUtils.decodeFileThumbnail(srcPath);
				boolean success = ThumbnailUtils
						.saveBitmap(bitmap, format, filePath);
				// A failed save ends without sharing; an exception also ends without
				// sharing.
				if (!success)
					return;
			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
				return;
			}
		}
		AppUtils.shareFile(filePath, this, isTempFileShared);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.menu_imageview_remove_more,
				menu);
		// Below Honeycomb the rotate item is dropped for GIFs, since rotateImage turns GIFs with
		// setRotation only from Honeycomb on.
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB && imageList!=null ) {
			if(imageList.get(currentIndex).getName().toLowerCase(Locale.ROOT).endsWith(".gif")){
				menu.removeItem(R.id.menu_imageview_roate);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean handled = true;
		try {
			String filePath = getCurrentFilePath(currentIndex);
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_imageview_roate:
				rotateImage();
				break;
			case R.id.menu_imageview_save:
				saveImage(filePath);
				break;
			case R.id.menu_imageview_share:
				if (filePath == null)
					return false;
				shareImage(filePath);
				break;
			default:
				handled = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handled;
	}

	private void saveImage(String currentFilePath) {
		// When the static MediaFolderProvider.clicked flag is set, the current entry is
		// downloaded. Otherwise the cached path goes to the save dialog as a file URI. onDestroy
		// clears the flag.
		if (MediaFolderProvider.clicked) {
			downloadImage((FileEntry) imageList.get(this.currentIndex));
		} else {
			Intent i = new Intent(this, FileDialogActivity.class);
			i.setData(Uri.parse("file://" + currentFilePath));
			startActivity(i);
		}
	}

	@SuppressWarnings("deprecation")
	protected void downloadImage(FileEntry entry) {
		try {
			// Only a MediaFileEntry supplies the id, GUID and timestamp the download needs; other
			// entries are ignored.
			if (entry == null || !(entry instanceof MediaFileEntry))
				return;

			MediaFileEntry downloadEntry = (MediaFileEntry) entry;
			String id = downloadEntry.getFullPath();
			String fileName = downloadEntry.getName();
			String appGUID = downloadEntry.fileInfo.getId();
			long lastModified = downloadEntry.getLastModified();
			String servicePath = "";
			FileDataProvider p = FileLister.getInstance().getCurrentProvider();
			// The service path is the host for a media folder provider, initDragListener's result
			// for search results, and empty otherwise.
			if(p instanceof MediaFolderProvider)
				servicePath = ((MediaFolderProvider) p).getHost();
			else if(p instanceof SearchResultProvider)
				servicePath = ((SearchResultProvider) p).initDragListener();
			String downloadurl = JmdnsManager.getDownloadUrl(servicePath,
					"picture", appGUID, id,
					JmdnsManager.getDeviceName(FileLister.getInstance()),
					false);
			DownloadRequest request = new DownloadRequest(fileName, downloadurl);
			request.setLastModified(lastModified);
			request.setAutoStart(true);
			DownloadHelper.addTaskWithRefresh(FileLister.getInstance(), request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Accumulated degrees for the current GIF page, 90 more per rotate, so three rotates give 270.
	 * GalleryPageListener resets it to 0 on a page change.
	 */
	int rotation;
	private String filename = null;
	/**
	 * Index into imageList of the shown page, updated by GalleryPageListener.
	 */
	int currentIndex = 0;

	/**
	 * A GIF view is turned by the accumulated angle. Another image is decoded again from the file
	 * pathCache holds for its name and handed to rotateBitmapBy90. Running out of memory recycles
	 * the decoded bitmap.
	 */
	private void rotateImage() {
		Bitmap rotBitmap = null;
		try {
			if (imageList.get(currentIndex).getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
				GifImageView gifImageView = getGifView(currentIndex);
				rotation = rotation + 90;
				if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					gifImageView.setRotation(rotation);
				}
			} else {
				ImageViewTouch imageView = getTouchView(currentIndex);
				rotBitmap = BitmapLoader
						.decodeSampledFile(
								pathCache
										.get(imageList.get(currentIndex)
												.getName()),
								BitmapLoader.decodeBounds(pathCache
										.get(imageList.get(currentIndex).getName())),
								screenWidth, screenHeight);
				imageView.rotateBitmapBy90(rotBitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError er) {
			if (rotBitmap != null) {
				rotBitmap.recycle();
				System.gc();
			}
		}
	}

	/**
	 * Both flags are read by PagerTouchListener to decide which detectors and whether the pager
	 * see a touch. GalleryPageListener sets scrolling.
	 */
	boolean zoomed=false;
	boolean scrolling=false;

	/**
	 * Builds a cache location without checking that it exists. For media folder and search
	 * providers the file is networkImageView/<key>; otherwise it is networkImageView/<key>/<name>.
	 * Every slash in the final name becomes #, so a/b.jpg gives a#b.jpg.
	 */
	String getCurrentFilePath(int index) {
		String cachePath = null;
		String fileName = null;
		File cacheDir;
		FileDataProvider p = FileLister.getInstance().getCurrentProvider();
		String key = BitmapLoader.buildCacheKey(imageList.get(index),
				imageList.get(index).getFullPath());
		if (p instanceof MediaFolderProvider || p instanceof SearchResultProvider) {
			cacheDir = com.valvolio.file.FileUtils.getFile(
					AppUtils.getAppDir(), "networkImageView");
			fileName = key;
		} else {
			cacheDir = com.valvolio.file.FileUtils.getFile(
					AppUtils.getAppDir(), "networkImageView/" + key);
			fileName = imageList.get(index).getName();
		}
		File file = com.valvolio.file.FileUtils.getFile(cacheDir,
				fileName.replace("/", "#"));
		cachePath = file.getPath();
		return cachePath;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * GIF views are looked up by id (index + 1) * 10000, so page 2 is id 30000, while getTouchView
	 * uses the plain index as the id.
	 */
	GifImageView getGifView(int index) {
		return ((GifImageView) viewPager.findViewById((index + 1) * 10000));
	}

	/**
	 * Only the progress bar shows, and the action bar stays locked, until showResult reveals the
	 * right view and re-enables toggling.
	 */
	public void loadGifOrImage(GifImageView gifImageView, int index,
			ProgressBar progressBar, ImageViewTouch imageView) {
		progressBar.setVisibility(View.VISIBLE);
		gifImageView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		getSupportActionBar().hide();
		barToggleable = false;
		new LoadImageTask(this,index,progressBar,gifImageView,imageView).execute(new Void[0]);
	}

	private void setupGestures(View view) {
		// Below API 7 scaleDetector stays null; PagerTouchListener checks the same version
		// before using it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			this.scaleDetector = new ScaleGestureWrapper(this,
					new ZoomListener(this));
		this.touchGestureDetector = new TouchGestureHandler(this,
				new GalleryTouchListener(this));
		view.setOnTouchListener(new PagerTouchListener(this));
	}

	ImageViewTouch getTouchView(int index) {
		return ((ImageViewTouch) viewPager.findViewById(index));
	}


	public void toggleActionBar() {
		if(barToggleable){
			if (getSupportActionBar().isShowing()) {
				getSupportActionBar().hide();
			} else {
				getSupportActionBar().show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only the current page's bitmap is released here.
		ImageViewTouch imageView = getTouchView(currentIndex);
		if (imageView != null) {
			imageView.imageState.recycle();
			imageView.clear();
		}
		MediaFolderProvider.clicked = false;
		AppUtils.inGallery = false;
		deleteCache();
		super.onDestroy();
	}

	/**
	 * Rotate-90, rotate-180 and rotate-270 tags give those degrees. Any other tag value, a missing
	 * tag or an unreadable file gives 0.
	 */
	public static int readExifRotation(String filename) {
		int rotation = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(filename);
		} catch (IOException e) {
			exif = null;
			e.printStackTrace();
		}

		if (exif != null) {
			// We only recognize a subset of orientation tag values
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;

			default:
				rotation = 0;
				break;
			}
		}
		return rotation;
	}
}
