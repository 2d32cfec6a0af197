package obbetra.fehd.dataprovider.cloud.vdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vdisk4j.VDiskAPI;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.gallery.GalleryActivity;
import obbetra.fehd.helper.FileUtils;

/** Sina VDisk through the app's provider and entries, over the vdisk4j stand-in's folder. */
@RunWith(RobolectricTestRunner.class)
public class VDiskFileProviderTest extends CloudDriveScreen {

	@After
	public void signOut() {
		System.clearProperty("stubs.vdisk.root");
		VDiskSession.api = null;
	}

	@Test
	public void listsDownloadsMakesRenamesCopiesAndDeletes() throws Exception {
		File drive = tmp.newFolder("vdisk");
		System.setProperty("stubs.vdisk.root", drive.getPath());
		Files.write(new File(drive, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		new File(drive, "docs").mkdir();

		VDiskSession.api = new VDiskAPI();
		launch();
		VDiskFileProvider provider = (VDiskFileProvider) openDrive(27, "a.txt");
		assertEquals(2, provider.countMatches("/", BrowserCallback.FORWARD, true));
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "docs")),
				new HashSet<String>(provider.getItemNames()));
		FileEntry a = entry(provider, "a.txt");
		assertEquals(5, a.getLength());
		InputStream in = a.openInputStream();
		try {
			assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		} finally {
			in.close();
		}

		FileEntry root = provider.getRoot();
		assertTrue(root.checkAccess("made", 1));
		assertTrue(new File(drive, "made").isDirectory());
		FileEntry docs = entry(provider, "docs");
		assertTrue(docs.resolveChild(docs, "inner").isWritable());
		assertTrue(new File(drive, "docs/inner").isDirectory());

		rename("a.txt", "b.txt");
		assertFalse(new File(drive, "a.txt").exists());
		assertEquals(3, provider.countMatches("/", BrowserCallback.FORWARD, true));

		assertTrue(provider.accept(entry(provider, "b.txt"), entry(provider, "docs"), null));
		assertEquals("hello", new String(Files.readAllBytes(new File(drive, "docs/b.txt").toPath()),
				StandardCharsets.UTF_8));

		assertTrue(entry(provider, "made").delete());
		assertFalse(new File(drive, "made").exists());
		assertFalse(provider.getItemNames().contains("made"));
		assertFalse("a second delete of the same item fails", root.resolveChild(root, "made").delete());
		// A picture opens in the gallery, which pages through the folder's pictures.
		write(new File(drive, "pic.png"), "png");
		provider.countMatches("/", BrowserCallback.FORWARD, true);
		assertTrue(FileUtils.openImageInGallery(entry(provider, "pic.png"), lister));
		Intent gallery = Shadows.shadowOf(lister).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.view_pager).getVisibility());

		VDiskSession.api = null; // signed out: the page can't be listed
		assertEquals(-1, provider.countMatches("/", BrowserCallback.FORWARD, true));
	}

	private static FileEntry entry(VDiskFileProvider provider, String name) {
		return provider.getEntryAt(provider.getItemNames().indexOf(name));
	}
}
