package obbetra.fehd.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.fejmdns.JmdnsService;
import com.valvolio.java.crypto.PasswordCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManagerTest;
import obbetra.fehd.settings.SettingsStore;

/**
 * The web share (job 65) over a loopback socket: RequestHandler, the servlets, BaseServlet and
 * SessionManager answer a browser as ConnectionListener sets them up. ConnectionListener itself
 * listens on every address, so here the same HttpService is fed from a socket on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ServerSocket server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.close();
	}

	/** ConnectionListener's pipeline (RequestHandler behind an HttpService) on 127.0.0.1. */
	public static ServerSocket serve(String docroot) throws Exception {
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		final HttpParams params = new BasicHttpParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		BasicHttpProcessor proc = new BasicHttpProcessor();
		proc.addInterceptor(new ResponseContent());
		proc.addInterceptor(new ResponseConnControl());
		HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
		registry.register("*", new RequestHandler(null, docroot, new SettingsStore(FeApp.getInstance())));
		final HttpService service = new HttpService(proc, new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		service.setParams(params);
		service.setHandlerResolver(registry);
		Thread accept = new Thread() {
			public void run() {
				try {
					for (;;) {
						Socket s = server.accept();
						DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
						conn.bind(s, params);
						Thread w = new ConnectionWorker(null, service, conn);
						w.setDaemon(true);
						w.start();
					}
				} catch (Exception closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	private HttpURLConnection call(String method, String path, String cookie, String type, byte[] body)
			throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getLocalPort() + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		return c;
	}

	private static String text(HttpURLConnection c) throws Exception {
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
		}
		return buf.toString("UTF-8");
	}

	/** Posts {@code json} as the form field "Msg", as the pages do. */
	private JSONObject post(String servlet, String cookie, JSONObject json) throws Exception {
		byte[] body = ("Msg=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8");
		return new JSONObject(text(call("POST", "/webapps/" + servlet, cookie, "application/x-www-form-urlencoded", body)));
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void browserLogsInListsDownloadsAndUploads() throws Exception {
		File dir = tmp.newFolder("share");
		Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes("UTF-8"));
		new File(dir, "sub").mkdir();
		FeApp.getSettings().setSafaBoxPassword(PasswordCipher.encrypt("PLACEHOLDER_KEY", "secret"));
		server = serve("/"); // JmdnsService's docroot

		HttpURLConnection root = call("GET", "/", null, null, null);
		assertEquals(301, root.getResponseCode());
		assertEquals("/webapps/welcomeServlet", root.getHeaderField("Location"));

		HttpURLConnection welcome = call("GET", "/webapps/welcomeServlet", null, null, null);
		String loginPage = text(welcome);
		assertTrue(loginPage, loginPage.contains("<title>File Manager</title>") && loginPage.contains("/webapps/login"));
		String cookie = welcome.getHeaderField("Set-Cookie").split(";")[0];
		assertTrue(cookie, cookie.startsWith("sessionid="));

		JSONObject listing = new JSONObject().put("path", dir.getPath());
		assertEquals("fail", post("explorer", cookie, listing).getString("status"));
		assertEquals("fail", post("login", cookie, new JSONObject().put("pwd", "wrong")).getString("status"));
		assertEquals("success", post("login", cookie, new JSONObject().put("pwd", "secret")).getString("status"));
		assertTrue(text(call("GET", "/webapps/welcomeServlet", cookie, null, null)).contains("/webapps/explorer"));

		JSONObject list = post("explorer", cookie, listing);
		assertEquals("success", list.getString("status"));
		assertEquals(dir.getPath(), list.getString("path"));
		JSONArray data = list.getJSONArray("data");
		assertEquals(2, data.length());
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			if (item.getString("name").equals("a.txt")) {
				assertEquals(5, item.getLong("size"));
				assertFalse(item.getBoolean("dir"));
			} else {
				assertEquals("sub", item.getString("name"));
				assertTrue(item.getBoolean("dir"));
			}
		}

		HttpURLConnection dl = call("GET", "/webapps/download?type=file&path=" + enc(dir.getPath() + "/a.txt"),
				cookie, null, null);
		assertEquals("hello", text(dl));
		assertTrue(dl.getHeaderField("Content-Disposition").contains("a.txt"));

		String boundary = "----b0undary";
		byte[] form = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files[]\"; filename=\"C:\\x\\up.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline one\r\n--not the end\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		JSONObject up = new JSONObject(text(call("POST", "/webapps/file/uploader?path=" + enc(dir.getPath() + "/sub"),
				cookie, "multipart/form-data; boundary=" + boundary, form)));
		assertEquals("up.txt", up.getString("name"));
		assertEquals("line one\r\n--not the end", new String(Files.readAllBytes(new File(dir, "sub/up.txt").toPath()), "UTF-8"));
		assertEquals(up.getLong("size"), new File(dir, "sub/up.txt").length());
	}

	@Test
	public void pathsStayUnderTheDocrootAndUnknownsAnswer404() throws Exception {
		File dir = tmp.newFolder("root");
		Files.write(new File(dir, "page.html").toPath(), "inside".getBytes("UTF-8"));
		Files.write(tmp.newFile("outside.txt").toPath(), "secret".getBytes("UTF-8"));
		server = serve(dir.getPath());
		String sid = "test-session";
		FeApp.getSettings().setSafaBoxPassword(PasswordCipher.encrypt("PLACEHOLDER_KEY", "pw"));
		assertTrue(SessionManager.checkPassword(FeApp.getSettings().getSafaBoxPassword(), "pw", sid));

		// a plain path is a file under the root, sent with its MIME type
		HttpURLConnection file = call("GET", "/page.html", null, null, null);
		assertEquals("inside", text(file));
		assertTrue(file.getContentType(), file.getContentType().startsWith("text/html"));
		assertTrue(text(call("GET", "/missing.txt", null, null, null)).contains("404 Not Found"));

		// ".." never leads above the root: the explorer lists the root, a download sends nothing
		JSONObject list = post("explorer", "sessionid=" + sid, new JSONObject().put("path", "/../.."));
		assertEquals(dir.getCanonicalPath(), new File(list.getString("path")).getCanonicalPath());
		assertFalse(text(call("GET", "/webapps/download?type=file&path=" + enc("/../outside.txt"), null, null, null))
				.contains("secret"));

		assertEquals(404, call("GET", "/webapps/nosuchservlet", null, null, null).getResponseCode());
		assertTrue(text(call("GET", "/webapps/file/uploader", null, null, null)).contains("404 Not Found"));
	}

	/** What is not there answers a 404 and its page, not a dropped connection or an empty file. */
	@Test
	public void missingFilesAndUnknownMediaAnswer404() throws Exception {
		AppScreen.start(); // the media servlets query through FileLister.getInstance()
		Robolectric.setupContentProvider(RecycleBinManagerTest.EmptyMediaIndex.class, MediaStore.AUTHORITY);
		server = serve(tmp.newFolder("root").getPath());
		assertEquals(404, call("GET", "/webapps/download?type=file&path=" + enc("/missing.txt"), null, null, null).getResponseCode());
		assertEquals(404, call("GET", "/webapps/downmedia?from=dns&dnssession=nobody&type=apk&path=x", null, null, null).getResponseCode());
		HttpURLConnection music = call("GET", "/webapps/playmusic?id=42", null, null, null);
		assertEquals(404, music.getResponseCode());
		assertTrue(text(music).contains("music not found"));
		assertTrue(text(call("GET", "/webapps/playvideo?id=42", null, null, null)).contains("video not found"));
		assertTrue(text(call("GET", "/webapps/dlna_resource?id=42", null, null, null)).contains("404 Not Found"));
	}

	@Test
	public void loginNeedsAStoredNonEmptyPassword() {
		assertNull(FeApp.getSettings().getSafaBoxPassword());
		assertFalse(SessionManager.checkPassword(null, "", "s1"));
		assertFalse(SessionManager.checkPassword(PasswordCipher.encrypt("PLACEHOLDER_KEY", ""), "", "s2"));
		assertFalse(SessionManager.isLoggedIn("s1") || SessionManager.isLoggedIn("s2"));
	}

	@Test
	public void webServiceStopsItselfWhenItsPortIsTaken() throws Exception {
		ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int old = JmdnsManager.webPort;
		try {
			JmdnsManager.webPort = taken.getLocalPort();
			JmdnsService service = Robolectric.buildService(JmdnsService.class, new Intent()).create().startCommand(0, 1).get();
			assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
			service.onDestroy(); // no server to stop
		} finally {
			JmdnsManager.webPort = old;
			taken.close();
		}
	}
}
