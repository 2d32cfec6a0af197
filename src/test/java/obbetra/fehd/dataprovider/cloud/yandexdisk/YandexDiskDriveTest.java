package obbetra.fehd.dataprovider.cloud.yandexdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import yandexdisk.YandexDiskServer;

/**
 * Yandex Disk from the account list, against the stand-in server on 127.0.0.1 over a temporary
 * folder. The sign-in screen's page is answered as its browser would: the form is posted, the
 * yandex_login cookie kept and the redirect handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YandexDiskDriveTest extends CloudDriveScreen {

	private YandexDiskServer server;
	private File drive;

	@Before
	public void startServer() throws Exception {
		drive = tmp.newFolder("yandex");
		write(new File(drive, "a.txt"), "hello");
		write(new File(drive, "notes/notes"), "bee");
		new File(drive, "a.txt").setLastModified(1580612645000L); // 2020-02-02T03:04:05+00:00
		server = new YandexDiskServer(drive);
		server.start(0);
		YandexDiskUtil.baseUrl = server.base();
	}

	@After
	public void stopServer() {
		server.stop();
		YandexDiskUtil.baseUrl = null;
	}

	/**
	 * A refused sign-in leaves the account list; one that goes through lists the disk, with the
	 * files' dates, and a file is downloaded, one uploaded, a folder made, a file renamed and one
	 * deleted.
	 */
	@Test
	public void signsInListsDownloadsUploadsMakesRenamesAndDeletes() throws Exception {
		openAccountList();
		addAccount(R.string.yandex_disk);
		signInAsBrowser("ann", "wrong");
		assertTrue(lister.getCurrentProvider().getCurrentPath(), lister.getCurrentProvider().getCurrentPath().startsWith("fe://"));
		tap(lister.getString(R.string.yandex_disk)); // the new account's row, not signed in yet
		signInAsBrowser("ann", "secret");
		waitFor("the disk", () -> row("a.txt") != null && row("notes") != null);
		playsThroughProxy("a.txt", "hello");
		// FileEntry.getSize is the modification time in this app
		assertEquals(1580612645000L, ((YandexDiskDataProvider) lister.getCurrentProvider()).getEntryByPath("a.txt").getSize());

		write(new File(down, "up.txt"), "up");
		download("a.txt");
		assertEquals("hello", read(new File(down, "a.txt")));
		upload("up.txt");
		assertEquals("up", read(new File(drive, "up.txt")));

		makeFolder("Made");
		assertTrue(new File(drive, "Made").isDirectory());
		delete("up.txt");
		assertFalse(new File(drive, "up.txt").exists());
		FileEntry notes = ((YandexDiskDataProvider) lister.getCurrentProvider()).getEntryByPath("notes");
		openListed("notes");
		rename("notes", "c.txt"); // a name that its folder's name holds
		assertEquals("bee", read(new File(drive, "notes/c.txt")));
		assertFalse(new File(drive, "notes/notes").exists());
		assertEquals("/notes/new", notes.resolveChild(notes, "new").getFullPath()); // a name not listed there
	}

	/** A saved sign-in whose token the server refuses shows the app's network error. */
	@Test
	public void aRefusedTokenShowsTheNetworkError() throws Exception {
		AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
		CloudAccount saved = store.createAccount("Yandex.Disk", "yandexdisk", "", "", "ann");
		store.save();
		FeApp.getSettings().saveYandexToken(saved.accountId, "revoked");
		FeApp.getSettings().saveYandexAccount(saved.accountId, "ann");
		openAccountList();
		tap("ann");
		waitFor("the error", () -> lister.getString(R.string.yandex_disk_network_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the sign-in screen that the app asked for, and does what its browser does: posts the
	 * form to the page loaded, keeps the cookie and hands the redirect to the screen, whose result
	 * goes back to the app.
	 */
	private void signInAsBrowser(String login, String password) throws Exception {
		ShadowActivity.IntentForResult toSignIn = shadowOf(lister).getNextStartedActivityForResult();
		assertEquals(315, toSignIn.requestCode);
		YandexDiskAuthActivity screen = Robolectric.buildActivity(YandexDiskAuthActivity.class, toSignIn.intent).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.show_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.base() + "/authorize?"));
		HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			out.write(("login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, form.getResponseCode());
		if (form.getHeaderField("Set-Cookie") != null) {
			CookieManager.getInstance().setCookie(url, form.getHeaderField("Set-Cookie"));
		}
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, form.getHeaderField("Location"));
		assertEquals("the redirect, which carries the token, is not loaded", url, shadowOf(page).getLastLoadedUrl());
		assertTrue(screen.isFinishing());
		shadowOf(lister).receiveResult(toSignIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}
}
