package obbetra.fehd.dataprovider.cloud.dropbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.cloud.CloudTestPage;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.download.CopyTask;

/** Dropbox through the app's provider and entries, over the SDK stand-in's local folder. */
@RunWith(RobolectricTestRunner.class)
public class DropboxProviderTest extends CloudDriveScreen {

	@After
	public void clearDrive() {
		System.clearProperty("stubs.dropbox.root");
	}

	@Test
	public void listsDownloadsUploadsMakesRenamesMovesAndDeletes() throws Exception {
		File drive = tmp.newFolder("dropbox");
		System.setProperty("stubs.dropbox.root", drive.getPath());
		Files.write(new File(drive, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		new File(drive, "docs").mkdir();

		launch();
		DropboxClient.login(null, "acc1");
		DropboxClient.finishLogin(lister);
		DropboxProvider provider = (DropboxProvider) openDrive(22, "a.txt");

		assertEquals(2, provider.countMatches("/", BrowserCallback.FORWARD, true));
		playsThroughProxy("a.txt", "hello"); // as listed again, not as another test's listing left it
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "docs")),
				new HashSet<String>(provider.getItemNames()));
		FileEntry a = entry(provider, "a.txt");
		InputStream in = a.openInputStream();
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), readAll(in));

		File local = tmp.newFile("up.bin");
		Files.write(local.toPath(), new byte[] { 1, 2, 3 });
		FileEntry root = provider.getRoot();
		assertTrue(provider.accept(LocalFileDataProvider.fromPath(local.getPath()), root, null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(drive, "up.bin").toPath()));

		assertTrue(root.checkAccess("made", 1));
		assertTrue(new File(drive, "made").isDirectory());

		rename("a.txt", "b.txt");
		assertTrue(new File(drive, "b.txt").isFile());
		assertFalse(new File(drive, "a.txt").exists());

		assertEquals(4, provider.countMatches("/", BrowserCallback.FORWARD, false));
		CopyTask task = new CopyTask(FileLister.getInstance(), true, entry(provider, "docs"),
				Collections.singleton(entry(provider, "b.txt")), null, provider, provider);
		assertTrue(provider.canMove(Collections.singleton(entry(provider, "b.txt")), entry(provider, "docs"), task));
		assertTrue(new File(drive, "docs/b.txt").isFile());

		assertEquals(3, provider.countMatches("/", BrowserCallback.FORWARD, true));
		assertTrue(entry(provider, "up.bin").delete());
		assertFalse(new File(drive, "up.bin").exists());
		assertFalse(provider.getItemNames().contains("up.bin"));
	}

	@Test
	public void copyOntoAnExistingNameReplacesItOnlyWhenNotSkippedAndAFailedUploadReportsFalse() throws Exception {
		File drive = tmp.newFolder("dropbox");
		System.setProperty("stubs.dropbox.root", drive.getPath());
		Files.write(new File(drive, "a.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
		new File(drive, "docs").mkdir();
		File old = new File(drive, "docs/a.txt");
		Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));

		DropboxProvider provider = (DropboxProvider) CloudTestPage.open(22);
		DropboxClient.login(null, "acc1");
		DropboxClient.finishLogin(FileLister.getInstance());
		provider.countMatches("/", BrowserCallback.FORWARD, true);
		CopyTask task = new CopyTask(FileLister.getInstance(), false, entry(provider, "docs"),
				Collections.singleton(entry(provider, "a.txt")), null, provider, provider);
		task.setApplyToAll(true);

		task.setSkip(true);
		assertTrue(provider.canCopy(Collections.singleton(entry(provider, "a.txt")), entry(provider, "docs"), task));
		assertEquals("old", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
		task.setSkip(false);
		assertTrue(provider.canCopy(Collections.singleton(entry(provider, "a.txt")), entry(provider, "docs"), task));
		assertEquals("new", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));

		File local = tmp.newFile("up.bin");
		provider.countMatches("/", BrowserCallback.FORWARD, true);
		assertFalse(provider.accept(LocalFileDataProvider.fromPath(local.getPath()), entry(provider, "a.txt"), null));
		// A source gone from the drive since it was listed is not reported as copied.
		FileEntry gone = entry(provider, "a.txt");
		new File(drive, "a.txt").delete();
		old.delete();
		assertFalse(provider.canCopy(Collections.singleton(gone), entry(provider, "docs"), task));
	}

	private static FileEntry entry(DropboxProvider provider, String name) {
		return provider.getEntryAt(provider.getItemNames().indexOf(name));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
