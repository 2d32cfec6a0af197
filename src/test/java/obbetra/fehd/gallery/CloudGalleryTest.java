package obbetra.fehd.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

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

/** Job 52: an image of a Dropbox folder opens in the cloud viewer, which rotates and saves it. */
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
	public void showsTheFoldersImagesRotatesAndSavesTheShownOne() throws Exception {
		File drive = tmp.newFolder("dropbox");
		System.setProperty("stubs.dropbox.root", drive.getPath());
		ListerScreen.png(new File(drive, "a.png"), 10, 10, Color.BLUE);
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

		MenuBuilder menu = new MenuBuilder(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_roate)));
		Bitmap turned = viewer.getTouchView(viewer.currentIndex).imageState.getBitmap();
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());

		assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_save)));
		Intent save = shadowOf(viewer).getNextStartedActivity();
		assertEquals(FileDialogActivity.class.getName(), save.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(new File(drive, "wide.png").toPath()),
				Files.readAllBytes(new File(save.getData().getPath()).toPath()));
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
