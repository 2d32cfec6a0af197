package obbetra.fehd.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;
import com.valvolio.saveTo.FileDialogActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxClient;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxProvider;
import obbetra.fehd.helper.FileUtils;

/**
 * Job 52: an image of a Dropbox folder opens in the cloud viewer, which rotates, saves and shares
 * the shown one, also after a swipe to the other image and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudGalleryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearDrive() {
		System.clearProperty("stubs.dropbox.root");
	}

	@Test
	public void showsTheFoldersImagesRotatesSavesAndSharesTheShownOneAfterSwipes() throws Exception {
		File drive = tmp.newFolder("dropbox");
		System.setProperty("stubs.dropbox.root", drive.getPath());
		ListerScreen.png(new File(drive, "a.png"), 10, 30, Color.BLUE);
		ListerScreen.png(new File(drive, "wide.png"), 40, 20, Color.BLUE);
		Files.write(new File(drive, "notes.txt").toPath(), "x".getBytes());

		FileLister lister = ListerScreen.launch().get();
		DropboxClient.login(null, "acc1");
		DropboxClient.finishLogin(lister);
		AppScreen.open(lister, "/", 22);
		assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "wide.png"));
		DropboxProvider provider = (DropboxProvider) lister.getCurrentProvider();
		FileEntry wide = provider.getEntryAt(provider.getItemNames().indexOf("wide.png"));

		assertTrue(FileUtils.openImageInGallery(wide, lister));
		Intent open = shadowOf(lister).getNextStartedActivity();
		GalleryActivity viewer = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		List<String> shown = new ArrayList<String>();
		for (FileEntry e : viewer.imageList) {
			shown.add(e.getName());
		}
		assertEquals(2, shown.size());
		assertTrue(shown.toString(), shown.contains("a.png") && shown.contains("wide.png"));
		assertEquals("wide.png", viewer.getTitle().toString());
		assertEquals(shown.indexOf("wide.png") + 1 + "/2", viewer.getSupportActionBar().getSubtitle().toString());
		Bitmap picture = waitForPicture(viewer);
		assertEquals(40, picture.getWidth());
		assertEquals(20, picture.getHeight());

		int first = viewer.currentIndex;
		rotateSaveAndShare(viewer, new File(drive, "wide.png"), 40, 20);

		// Each swipe must leave the newly shown page's cached file for rotate, save and share.
		swipeTo(viewer, 1 - first);
		assertEquals("a.png", viewer.getTitle().toString());
		assertEquals(10, waitForPicture(viewer).getWidth());
		rotateSaveAndShare(viewer, new File(drive, "a.png"), 10, 30);
		swipeTo(viewer, first);
		assertEquals("wide.png", viewer.getTitle().toString());
		rotateSaveAndShare(viewer, new File(drive, "wide.png"), 20, 40);
	}

	/** Rotates the shown picture of width by height, then saves and shares it as the drive's file. */
	private static void rotateSaveAndShare(GalleryActivity viewer, File original, int width, int height)
			throws Exception {
		MenuBuilder menu = new MenuBuilder(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_roate)));
		Bitmap turned = viewer.getTouchView(viewer.currentIndex).imageState.getBitmap();
		assertEquals(height, turned.getWidth());
		assertEquals(width, turned.getHeight());

		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_save)));
		Intent save = shadowOf(viewer).getNextStartedActivity();
		assertEquals(FileDialogActivity.class.getName(), save.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(original.toPath()),
				Files.readAllBytes(new File(save.getData().getPath()).toPath()));

		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_share)));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(shared.getPath()).toPath()));
	}

	/** Drags the pager a page's width towards the given page, as a finger does. */
	private static void swipeTo(GalleryActivity viewer, int page) {
		View pager = viewer.viewPager;
		float from = page > viewer.currentIndex ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
		float to = pager.getWidth() - from;
		float y = pager.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(page, viewer.currentIndex);
	}

	private static Bitmap waitForPicture(GalleryActivity viewer) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			ImageViewTouch touch = viewer.getTouchView(viewer.currentIndex);
			if (touch != null && touch.imageState.getBitmap() != null) {
				return touch.imageState.getBitmap();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the picture never showed");
	}
}
