package obbetra.fehd.dataprovider.cloud.sugarsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import sugarsync.SugarSyncServer;

/**
 * SugarSync from the account list, against the stand-in server on 127.0.0.1 over a temporary
 * folder: a wrong password is refused with the app's message; with the right one the drive's
 * Magic Briefcase is listed (a name with an &amp; whole), and a file is downloaded, one uploaded, a
 * folder made, a file renamed and one deleted (moved into Deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class SugarSyncDriveTest extends CloudDriveScreen {

	private SugarSyncServer server;
	private File briefcase;

	@Before
	public void startServer() throws Exception {
		File drive = tmp.newFolder("sugarsync");
		briefcase = new File(drive, "Magic Briefcase");
		write(new File(briefcase, "a.txt"), "hello");
		write(new File(briefcase, "R&D.txt"), "bee");
		server = new SugarSyncServer(drive);
		server.start(0);
		HttpPoster.baseUrl = server.base();
	}

	@After
	public void stopServer() {
		server.stop();
		HttpPoster.baseUrl = null;
	}

	@Test
	public void signsInListsDownloadsUploadsMakesRenamesAndDeletes() throws Exception {
		openAccountList();
		addAccount(R.string.sugarsync);
		signIn("ann@example.org", "wrong");
		waitFor("the refusal", () -> lister.getString(R.string.sugarsync_login_note).equals(ShadowToast.getTextOfLatestToast()));
		tap(lister.getString(R.string.sugarsync)); // the new account's row
		signIn("ann@example.org", "secret");
		waitFor("the top folders", () -> row("Magic Briefcase") != null && row("Deleted") != null);
		tap("Magic Briefcase");
		waitFor("the folder", () -> row("a.txt") != null && row("R&D.txt") != null);
		playsThroughProxy("a.txt", "hello");

		write(new File(down, "up.txt"), "up");
		download("a.txt");
		assertEquals("hello", read(new File(down, "a.txt")));
		upload("up.txt");
		assertEquals("up", read(new File(briefcase, "up.txt")));

		makeFolder("Made");
		assertTrue(new File(briefcase, "Made").isDirectory());
		rename("R&D.txt", "c.txt");
		assertEquals("bee", read(new File(briefcase, "c.txt")));
		assertFalse(new File(briefcase, "R&D.txt").exists());
		delete("up.txt");
		assertFalse(new File(briefcase, "up.txt").exists());
		assertEquals("up", read(new File(briefcase.getParentFile(), "Deleted/up.txt")));
	}

	/** Fills the login dialog and taps OK. */
	private void signIn(String user, String password) throws Exception {
		type(R.id.loginAccount, user);
		type(R.id.loginPassword, password);
		tap(lister.getString(R.string.Okay));
	}
}
