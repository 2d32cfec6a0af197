package obbetra.fehd.dataprovider.cloud.kdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sybedor.openapi.SybedorAPI;
import com.sybedor.openapi.model.TokenPair;
import com.sybedor.openapi.session.OauthSession;
import com.sybedor.openapi.session.Session;
import com.sybedor.openapi.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloud.CloudDriveScreen;
import obbetra.fehd.dataprovider.cloud.CloudTestPage;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

/**
 * The Sybedor drive through the app's provider and entries, against a drive server on 127.0.0.1
 * that answers only requests whose OAuth 1.0 HMAC-SHA1 signature it can check itself.
 */
@RunWith(RobolectricTestRunner.class)
public class KDriveDataProviderTest extends CloudDriveScreen {

	private static final String API = "https://openapi.sybedor.cn/open/";

	private File drive;
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		drive = tmp.newFolder("kdrive");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/open/", this::answer);
		server.start();
		HttpUtils.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		HttpUtils.baseUrl = null;
		SybedorApiHolder.api = null;
	}

	@Test
	public void listsDownloadsUploadsMakesRenamesAndDeletesWithSignedCalls() throws Exception {
		Files.write(new File(drive, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		File cafe = new File(drive, "Café docs");
		cafe.mkdir();
		new File(cafe, "x y+z.txt").createNewFile();
		signIn("tk-secret");
		launch();
		KDriveDataProvider provider = (KDriveDataProvider) openDrive(28, "a.txt");

		assertEquals(2, provider.countMatches("/", BrowserCallback.FORWARD, false));
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "Café docs")),
				new HashSet<String>(provider.getItemNames()));
		FileEntry a = entry(provider, "a.txt");
		assertEquals(5, a.getLength());
		InputStream in = a.openInputStream();
		try {
			assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		} finally {
			in.close();
		}

		File up = tmp.newFile("up.txt");
		Files.write(up.toPath(), "up\r\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(provider.accept(LocalFileDataProvider.fromPath(up.getPath()), provider.getRoot(), null));
		assertEquals("up\r\n", new String(Files.readAllBytes(new File(drive, "up.txt").toPath()), StandardCharsets.UTF_8));

		assertTrue(provider.getRoot().checkAccess("made", 1));
		assertTrue(new File(drive, "made").isDirectory());
		assertEquals(4, provider.countMatches("/", BrowserCallback.FORWARD, false));
		assertTrue(entry(provider, "made").delete());
		assertFalse(new File(drive, "made").exists());

		openListed("Café docs");
		rename("x y+z.txt", "b.txt");
		assertTrue(new File(cafe, "b.txt").isFile());
	}

	@Test
	public void aCallSignedWithAnotherTokenSecretIsRefusedAndTheFolderIsNotShown() throws Exception {
		KDriveDataProvider provider = (KDriveDataProvider) CloudTestPage.open(28);
		signIn("stale-secret");
		assertEquals(-1, provider.countMatches("/", BrowserCallback.FORWARD, false));
		assertEquals(null, provider.getItemNames());
	}

	private static void signIn(String tokenSecret) {
		OauthSession session = new OauthSession("ck", "ck secret", Session.Root.APP_FOLDER);
		session.setAuth(new TokenPair("tk", tokenSecret));
		SybedorApiHolder.api = new SybedorAPI(session);
	}

	private static FileEntry entry(KDriveDataProvider provider, String name) {
		return provider.getEntryAt(provider.getItemNames().indexOf(name));
	}

	/** The server: checks the signature with the key "ck secret&tk-secret", then works on the folder. */
	private void answer(HttpExchange ex) throws IOException {
		String op = ex.getRequestURI().getPath().substring("/open/".length());
		TreeMap<String, String> query = new TreeMap<String, String>();
		for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
			query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		String signature = URLDecoder.decode(query.remove("oauth_signature"), "UTF-8");
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : query.entrySet()) {
			normalized.append(normalized.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		String base = ex.getRequestMethod() + "&" + encode(API + op) + "&" + encode(normalized.toString());
		byte[] body;
		int code = 200;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode("ck secret") + "&tk-secret").getBytes("UTF-8"), "HmacSHA1"));
			if (!Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))).equals(signature)) {
				code = 401;
				body = "bad signature".getBytes("UTF-8");
			} else if ("download".equals(op)) {
				body = Files.readAllBytes(file(query.get("path")).toPath());
			} else if ("upload".equals(op)) {
				String part = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				int name = part.indexOf("filename=\"") + 10;
				String content = part.substring(part.indexOf("\r\n\r\n") + 4, part.lastIndexOf("\r\n-----------7d4a6d158c9--"));
				Files.write(new File(file(query.get("path")), part.substring(name, part.indexOf('"', name))).toPath(),
						content.getBytes(StandardCharsets.ISO_8859_1));
				body = new byte[0];
			} else if ("move".equals(op)) {
				file(query.get("from_path")).renameTo(file(query.get("to_path")));
				body = json(file(query.get("to_path")), query.get("to_path"), false).toString().getBytes("UTF-8");
			} else {
				File f = file(query.get("path"));
				if ("create_folder".equals(op)) {
					f.mkdir();
				} else if ("delete".equals(op)) {
					f.delete();
				}
				body = json(f, URLDecoder.decode(query.get("path"), "UTF-8"), "true".equals(query.get("list")))
						.toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			code = 500;
			body = e.toString().getBytes("UTF-8");
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private File file(String encodedPath) throws IOException {
		return new File(drive, URLDecoder.decode(encodedPath, "UTF-8"));
	}

	private static JSONObject json(File f, String path, boolean list) throws Exception {
		JSONObject o = new JSONObject().put("path", path).put("name", f.getName())
				.put("type", f.isDirectory() ? "folder" : "file").put("size", f.length())
				.put("modify_time", f.lastModified() / 1000);
		if (list) {
			JSONArray files = new JSONArray();
			for (File child : f.listFiles()) {
				files.put(json(child, path + "/" + child.getName(), false));
			}
			o.put("files", files);
		}
		return o;
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
