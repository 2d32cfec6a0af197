package obbetra.fehd.dataprovider.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.cloudaccount.AccountStoreTest;
import obbetra.fehd.toolbar.ListerSelectionScreen;

/**
 * A cloud drive's jobs as a user runs them from the account list: the drive's folder is shown,
 * and files go to and from the local folder Down through copy and paste.
 */
public abstract class CloudDriveScreen extends ListerSelectionScreen {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The local folder that downloads go to and uploads come from. */
	public final File down = new File(sd, "Down");

	@Before
	public void dropSharedStore() throws Exception {
		AccountStoreTest.dropStore(); // one store a process
	}

	/** The steps below on a lister that a test started itself. */
	public static CloudDriveScreen on(FileLister lister) {
		CloudDriveScreen screen = new CloudDriveScreen() {
		};
		screen.lister = lister;
		screen.root = lister.getWindow().getDecorView();
		return screen;
	}

	/** Starts the app and opens the cloud account list. */
	protected void openAccountList() throws Exception {
		controller = ListerScreen.launch();
		lister = controller.get();
		root = lister.getWindow().getDecorView();
		AppScreen.open(lister, "fe://cloud", 3);
	}

	/** Opens the drive's top folder in the tab, as the app does once signed in, and waits until it lists the name. */
	protected FileDataProvider openDrive(int mode, String listed) throws Exception {
		lister.getCurrentPage().openPath("/", mode);
		waitFor(listed + " listed", () -> row(listed) != null);
		return lister.getCurrentProvider();
	}

	/** Picks the service in the account list's add row. */
	protected void addAccount(int label) throws Exception {
		tap(lister.getString(R.string.create_account));
		tap(lister.getString(label));
	}

	/** Copies the listed file and pastes it into Down, which the tab then shows. */
	public void download(String name) throws Exception {
		select(name);
		act(R.string.copy);
		lister.getCurrentPage().openPath(down.getPath(), 0);
		waitFor("the local folder", () -> down.getPath().equals(lister.getCurrentProvider().getCurrentPath()));
		paste(name);
	}

	/** Copies a file of Down and pastes it into the drive's folder that Back returns to. */
	public void upload(String name) throws Exception {
		select(name);
		act(R.string.copy);
		back();
		waitFor("the drive's folder", () -> !down.getPath().equals(lister.getCurrentProvider().getCurrentPath()));
		paste(name);
	}

	private void paste(String name) throws Exception {
		tap(lister.getString(R.string.paste));
		waitFor(name + " pasted", () -> row(name) != null);
		tap(lister.getString(R.string.cancel)); // the paste bar
	}

	protected void makeFolder(String name) throws Exception {
		menu(R.string.nnew);
		tap(lister.getString(R.string.create_new_folder));
		type(R.id.new_dir_et, name);
		tap(lister.getString(R.string.Okay));
		waitFor(name + " listed", () -> row(name) != null);
	}

	public void rename(String name, String to) throws Exception {
		int sent = Shadows.shadowOf(lister).getBroadcastIntents().size();
		select(name);
		act(R.string.rename);
		type(R.id.et_rename, to);
		tap(lister.getString(R.string.Okay));
		waitFor(to + " listed", () -> row(to) != null);
		List<Intent> after = Shadows.shadowOf(lister).getBroadcastIntents();
		assertTrue("the rename task ends with the media rescan", after.subList(sent, after.size()).stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
	}

	public void delete(String name) throws Exception {
		select(name);
		act(R.string.delete);
		tap(lister.getString(R.string.confirm));
		waitFor(name + " gone from the list", () -> row(name) == null);
	}

	/**
	 * Taps the listed file as a user does: the player is handed the streaming proxy's address,
	 * which serves the file's exact text, and the user comes back from it.
	 */
	public void playsThroughProxy(String name, String text) throws Exception {
		tap(name);
		Intent view = Shadows.shadowOf(lister).getNextStartedActivity();
		try (InputStream in = new URL(view.getDataString()).openStream()) {
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1:37838/" + name, view.getDataString());
			assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			Shadows.shadowOf(lister).receiveResult(view, Activity.RESULT_CANCELED, null);
			lister.releaseMonitor(); // the proxy's listener thread is not a daemon
		}
	}

	/** The file's text; null when there is no such file. */
	public static String read(File file) throws Exception {
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	protected static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
