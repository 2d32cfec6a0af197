package obbetra.fehd.dataprovider.cloud.skydrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

/** OneDrive (SkyDrive) through the app's provider and entries, over the Live SDK stand-in's folder. */
@RunWith(RobolectricTestRunner.class)
public class SkyDriveProviderTest extends CloudDriveScreen {

	@After
	public void clearDrive() {
		System.clearProperty("stubs.live.root");
	}

	@Test
	public void listsDownloadsUploadsMakesRenamesCopiesAndDeletes() throws Exception {
		File drive = tmp.newFolder("live");
		System.setProperty("stubs.live.root", drive.getPath());
		Files.write(new File(drive, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		new File(drive, "docs").mkdir();

		launch();
		SkyDriveProvider provider = (SkyDriveProvider) openDrive(32, "a.txt");
		playsThroughProxy("a.txt", "hello");
		assertEquals(2, provider.countMatches("/", BrowserCallback.FORWARD, true));
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "docs")),
				new HashSet<String>(provider.getItemNames()));
		FileEntry a = entry(provider, "a.txt");
		InputStream in = a.openInputStream();
		try {
			assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		} finally {
			in.close();
		}

		File up = tmp.newFile("up.txt");
		Files.write(up.toPath(), "up".getBytes(StandardCharsets.UTF_8));
		File skipped = tmp.newFile("up.bin");
		FileEntry root = provider.getRoot();
		assertTrue(provider.accept(LocalFileDataProvider.fromPath(up.getPath()), root, null));
		assertEquals("up", new String(Files.readAllBytes(new File(drive, "up.txt").toPath()), StandardCharsets.UTF_8));
		// Only the listed document and media types go up; others are passed over.
		assertTrue(provider.accept(LocalFileDataProvider.fromPath(skipped.getPath()), root, null));
		assertFalse(new File(drive, "up.bin").exists());

		assertTrue(root.checkAccess("made", 1));
		assertTrue(new File(drive, "made").isDirectory());

		rename("a.txt", "b.txt");
		assertTrue(new File(drive, "b.txt").isFile());
		assertEquals(4, provider.countMatches("/", BrowserCallback.REFRESH, false));

		assertTrue(provider.accept(entry(provider, "b.txt"), entry(provider, "docs"), null));
		assertTrue(new File(drive, "docs/b.txt").isFile());
		assertFalse(provider.accept(entry(provider, "b.txt"), entry(provider, "docs"), null)); // docs has one

		assertTrue(entry(provider, "up.txt").delete());
		assertFalse(new File(drive, "up.txt").exists());
		assertFalse(provider.getItemNames().contains("up.txt"));
	}

	private static FileEntry entry(SkyDriveProvider provider, String name) {
		return provider.getEntryAt(provider.getItemNames().indexOf(name));
	}
}
