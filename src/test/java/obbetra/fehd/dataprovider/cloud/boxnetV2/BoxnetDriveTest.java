package obbetra.fehd.dataprovider.cloud.boxnetV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import localdrive.BoxServer;
import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.AccountStoreTest;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import obbetra.fehd.dataprovider.cloudaccount.RemoteServersTest;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

/**
 * Box from the account list, against the stand-in server (localdrive.BoxServer) on a free port
 * over a temporary folder, which -Dbox.api.base points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxnetDriveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File drive;
	private BoxServer server;
	private FileLister lister;

	@Before
	public void startServer() throws Exception {
		AccountStoreTest.dropStore(); // one store a process
		drive = tmp.newFolder("box");
		server = new BoxServer(drive);
		server.start(0);
		System.setProperty("box.api.base", server.base());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("box.api.base");
	}

	@Test
	public void signsInThenListsDownloadsUploadsMakesRenamesAndDeletes() throws Exception {
		File docs = new File(drive, "docs");
		docs.mkdir();
		for (String name : new String[] {"a.txt", "b.txt", "w.txt", "x.txt", "y.txt", "z.txt"}) {
			Files.write(new File(docs, name).toPath(), (name.equals("a.txt") ? "hello" : "world").getBytes(StandardCharsets.UTF_8));
		}
		openAccountList();
		tap(lister.getString(R.string.create_account));
		tap(lister.getString(R.string.boxnet));

		ShadowActivity.IntentForResult signIn = shadowOf(lister).getNextStartedActivityForResult();
		assertEquals(299, signIn.requestCode);
		Boxnetv2AuthorizeActivity page = Robolectric.buildActivity(Boxnetv2AuthorizeActivity.class, signIn.intent)
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.show_webview);
		// The browser follows the sign-in page's redirect, and the page's client sees it start.
		HttpURLConnection signInPage = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		signInPage.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageStarted(web, signInPage.getHeaderField("Location"), null);
		assertTrue(page.isFinishing());
		shadowOf(lister).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

		tap("docs");
		assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "a.txt"));
		assertTrue(AppScreen.texts(lister).contains("b.txt"));
		CloudDriveScreen screen = CloudDriveScreen.on(lister);
		screen.playsThroughProxy("a.txt", "hello"); // a listed entry has no size
		assertEquals(System.getProperty("user.name"), AccountStore.getInstance(lister).getAccounts().get(0).alias);
		BoxnetProvider provider = (BoxnetProvider) lister.getCurrentProvider();
		assertEquals(6, provider.getItemNames().size());
		InputStream in = entry(provider, "a.txt").openInputStream();
		try {
			assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		} finally {
			in.close();
		}

		File up = tmp.newFile("up.txt");
		Files.write(up.toPath(), "up\r\n--x".getBytes(StandardCharsets.UTF_8));
		FileEntry root = provider.getRoot();
		assertTrue(provider.accept(LocalFileDataProvider.fromPath(up.getPath()), root, null));
		assertEquals("up\r\n--x", new String(Files.readAllBytes(new File(docs, "up.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(root.checkAccess("made", 1));
		assertTrue(new File(docs, "made").isDirectory());
		assertTrue(root.checkAccess("empty.txt", 0));
		assertTrue(root.resolveChild(root, "empty.txt").exists()); // the folder stays a folder
		assertTrue(root.resolveChild(root, "fresh").isWritable()); // a folder not there yet is made
		assertTrue(new File(docs, "fresh").isDirectory());
		screen.rename("a.txt", "c.txt");
		assertEquals("hello", new String(Files.readAllBytes(new File(docs, "c.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(docs, "a.txt").exists());
		// A name that is taken is refused, and the file keeps its own.
		assertFalse(entry(provider, "b.txt").renameTo("/c.txt"));
		assertTrue(new File(docs, "b.txt").exists());

		// eight in list mode: the second delete's refresh measures a row past the shortened list
		screen.delete("made");
		assertFalse(new File(docs, "made").exists());
		screen.delete("up.txt");
		assertFalse(new File(docs, "up.txt").exists());

		// Once the server no longer takes the token, a download gives nothing, not its error answer.
		BoxnetV2Api.accessToken = "expired";
		assertNull(entry(provider, "b.txt").openInputStream());
	}

	/** A stored token that the server no longer takes: the drive doesn't open, the app warns. */
	@Test
	public void aRefusedTokenShowsTheNoAccessWarning() throws Exception {
		Files.write(new File(drive, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		CloudAccount box = AccountStore.getInstance(FeApp.getInstance()).createAccount(
				FeApp.getInstance().getString(R.string.boxnet), "boxnet", "u", "p", "ann@box");
		AccountStore.getInstance(FeApp.getInstance()).save();
		FeApp.getSettings().saveBoxToken(box.accountId, "expired", "expired-refresh");
		openAccountList();
		tap("ann@box");

		String warning = lister.getString(R.string.no_folder_access_permission);
		for (int i = 0; i < 25 && !RemoteServersTest.dialogShows(warning); i++) {
			AppScreen.idle();
		}
		assertTrue(RemoteServersTest.dialogShows(warning));
		assertFalse(AppScreen.texts(lister).contains("a.txt"));
	}

	private void openAccountList() throws Exception {
		lister = ListerScreen.launch().get();
		AppScreen.open(lister, "fe://cloud", 3);
	}

	private void tap(String text) throws Exception {
		assertTrue(text + " in " + AppScreen.texts(lister), AppScreen.shows(lister, text));
		assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), text));
		AppScreen.idle();
	}

	private static FileEntry entry(BoxnetProvider provider, String name) {
		return provider.getEntryAt(provider.getItemNames().indexOf(name));
	}
}
