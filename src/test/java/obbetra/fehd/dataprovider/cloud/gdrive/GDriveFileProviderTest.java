package obbetra.fehd.dataprovider.cloud.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import gdrive.GDriveServer;
import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.AccountStoreTest;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;

/**
 * Google Drive from the account list: the sign-in screen's page, the token exchange and the Drive
 * calls go to the stand-in server (stubs/gdrive) on 127.0.0.1 over a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GDriveFileProviderTest.TitledWebView.class)
public class GDriveFileProviderTest {

	/** A WebView whose title is that of the page last finished in it, as a browser's is. */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		String title;

		@Override
		@Implementation
		protected String getTitle() {
			return title;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File drive;
	private GDriveServer server;
	private FileLister lister;

	@Before
	public void startServer() throws Exception {
		AccountStoreTest.dropStore(); // one store a process
		drive = tmp.newFolder("drive");
		server = new GDriveServer(drive);
		server.start(0);
		GDriveApi.baseUrl = server.base();
		lister = ListerScreen.launch().get();
	}

	@After
	public void stopServer() {
		server.stop();
		GDriveApi.baseUrl = null;
	}

	@Test
	public void signsInFromTheAccountListThenListsDownloadsUploadsMakesRenamesAndDeletes() throws Exception {
		File docs = new File(drive, "docs");
		docs.mkdir();
		for (String name : new String[] {"a.txt", "b.txt", "w.txt", "x.txt", "y.txt", "z.txt"}) {
			Files.write(new File(docs, name).toPath(), (name.equals("a.txt") ? "hello" : "world").getBytes(StandardCharsets.UTF_8));
		}
		AppScreen.open(lister, "fe://cloud", 3);
		tap(lister.getString(R.string.create_account));
		tap(lister.getString(R.string.gdrive));

		ShadowActivity.IntentForResult signIn = shadowOf(lister).getNextStartedActivityForResult();
		assertEquals(307, signIn.requestCode);
		GDriveAuthActivity auth = Robolectric.buildActivity(GDriveAuthActivity.class, signIn.intent).setup().get();
		browse((WebView) auth.findViewById(R.id.show_webview));
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		shadowOf(lister).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		tap("docs");

		assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "a.txt"));
		assertTrue(AppScreen.texts(lister).contains("b.txt"));
		GDriveFileProvider provider = (GDriveFileProvider) lister.getCurrentProvider();
		assertEquals(6, provider.getItemNames().size());
		CloudDriveScreen screen = CloudDriveScreen.on(lister);
		screen.down.mkdirs();
		Files.write(new File(screen.down, "up.txt").toPath(), "up\r\n--x".getBytes(StandardCharsets.UTF_8));
		screen.download("a.txt");
		assertEquals("hello", CloudDriveScreen.read(new File(screen.down, "a.txt")));
		screen.upload("up.txt"); // Back from the local folder lists docs again, where it pastes
		assertEquals("up\r\n--x", CloudDriveScreen.read(new File(docs, "up.txt")));
		assertTrue(provider.getRoot().checkAccess("made", 1));
		assertTrue(new File(docs, "made").isDirectory());
		screen.rename("b.txt", "c.txt");
		assertEquals("world", CloudDriveScreen.read(new File(docs, "c.txt")));
		assertFalse(new File(docs, "b.txt").exists());

		// eight in list mode: the second delete's refresh measures a row past the shortened list
		screen.delete("made");
		assertFalse(new File(docs, "made").exists());
		screen.delete("up.txt");
		assertFalse(new File(docs, "up.txt").exists());
		screen.back(); // the top folder's files again
		assertTrue(AppScreen.texts(lister).toString(), AppScreen.shows(lister, "docs"));
	}

	/** A saved login whose token the server no longer takes opens no folder and shows the warning. */
	@Test
	public void aRefusedTokenShowsTheNoAccessWarning() throws Exception {
		AccountStore store = AccountStore.getInstance(lister);
		CloudAccount account = store.createAccount(lister.getString(R.string.gdrive), "gdrive", "u", "p", "ann@drive");
		store.save();
		FeApp.getSettings().saveGDriveToken(account.accountId, "stale", null);
		AppScreen.open(lister, "fe://cloud", 3);
		tap("ann@drive");

		String warning = lister.getString(R.string.no_folder_access_permission);
		for (int i = 0; i < 25 && !warns(warning); i++) {
			AppScreen.idle();
		}
		assertTrue(warns(warning));
		assertFalse(lister.getCurrentProvider() instanceof GDriveFileProvider);
	}

	/**
	 * What the browser does with the sign-in page: follows its redirect and tells the page's client
	 * of the page it lands on, whose title carries the code.
	 */
	private static void browse(WebView web) throws Exception {
		TitledWebView view = Shadow.extract(web);
		HttpURLConnection page = (HttpURLConnection) new URL(view.getLastLoadedUrl()).openConnection();
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String landed = page.getURL().toString();
		view.getWebViewClient().onPageStarted(web, landed, null);
		view.title = html.substring(html.indexOf("<title>") + "<title>".length(), html.indexOf("</title>"));
		view.getWebViewClient().onPageFinished(web, landed);
	}

	private void tap(String text) throws Exception {
		assertTrue(text + " in " + AppScreen.texts(lister), AppScreen.shows(lister, text));
		assertTrue(ListerScreen.clickText(lister.getCurrentPage().getView(), text));
		AppScreen.idle();
	}

	private static boolean warns(String text) {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ListerScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
	}
}
