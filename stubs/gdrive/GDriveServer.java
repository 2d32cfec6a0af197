/*
 * Stands in for the Google hosts that the app's cloud/gdrive code calls (the sign-in and token
 * exchange on accounts.google.com, Drive v2 and its upload on www.googleapis.com): a small HTTP
 * server on loopback over a local folder, written from the app's own calls. The sign-in page
 * grants at once and redirects to a page whose title carries a new code; the token exchange gives
 * a token for such a code, once, and refuses any other; the Drive calls need that token and do
 * the file work in the folder, answering with the JSON fields the app reads. A file's id is its
 * inode number, so it stays through a rename. The app is pointed here with
 * -Dgdrive.api.base=http://127.0.0.1:PORT; main(folder, port) starts it for a run.
 */
package gdrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import localdrive.LocalDrive;

public class GDriveServer {

	private static final String FOLDER_MIME = "application/vnd.google-apps.folder";

	private final File root;
	private final HttpServer server;
	private final Set<String> codes = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

	/** Serves folder on 127.0.0.1:port (0 for a free one) until stop. */
	public GDriveServer(File folder, int port) throws IOException {
		root = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		GDriveServer server = new GDriveServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Drive stand-in over " + args[0] + ": -Dgdrive.api.base=http://127.0.0.1:" + server.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		try {
			if (path.equals("/o/oauth2/auth")) {
				String code = UUID.randomUUID().toString();
				codes.add(code);
				ex.getResponseHeaders().set("Location", "/o/oauth2/approval?code=" + code);
				ex.sendResponseHeaders(302, -1);
			} else if (path.equals("/o/oauth2/approval")) {
				String code = ex.getRequestURI().getQuery().substring("code=".length());
				send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Success code=" + code
						+ "</title></head><body>Copy this code to your application: " + code + "</body></html>");
			} else if (path.equals("/o/oauth2/token")) {
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if ("authorization_code".equals(form.get("grant_type")) && codes.remove(form.get("code"))) {
					String token = UUID.randomUUID().toString();
					tokens.add(token);
					send(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer"));
				} else {
					send(ex, 400, new JSONObject().put("error", "invalid_grant"));
				}
			} else if (!tokens.contains(("" + ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
				send(ex, 401, error(401, "Invalid Credentials"));
			} else if (path.equals("/drive/v2/about")) {
				List<File> all = new ArrayList<File>();
				collect(root, all);
				long used = 0;
				for (File f : all) {
					used += f.isFile() ? f.length() : 0;
				}
				send(ex, 200, new JSONObject().put("kind", "drive#about").put("name", root.getName())
						.put("rootFolderId", id(root)).put("quotaBytesTotal", String.valueOf(root.getTotalSpace()))
						.put("quotaBytesUsed", String.valueOf(used)));
			} else if (path.equals("/drive/v2/files") && method.equals("GET")) {
				List<File> all = new ArrayList<File>();
				collect(root, all);
				JSONArray items = new JSONArray();
				for (File f : all) {
					items.put(json(ex, f));
				}
				send(ex, 200, new JSONObject().put("kind", "drive#fileList").put("items", items));
			} else if (path.equals("/drive/v2/files")) {
				JSONObject meta = body(ex);
				File made = new File(find(meta.getJSONArray("parents").getJSONObject(0).getString("id")),
						meta.getString("title"));
				boolean ok = FOLDER_MIME.equals(meta.optString("mimeType")) ? made.mkdir() : made.createNewFile();
				send(ex, ok ? 200 : 409, ok ? json(ex, made) : error(409, made.getName() + " exists"));
			} else if (path.equals("/upload/drive/v2/files")) {
				upload(ex);
			} else if (path.startsWith("/drive/v2/files/")) {
				String[] parts = path.substring("/drive/v2/files/".length()).split("/");
				File f = find(parts[0]);
				if (f == null) {
					send(ex, 404, error(404, "File not found: " + parts[0]));
				} else if (parts.length > 1 && parts[1].equals("copy") && method.equals("POST")) {
					copy(ex, f);
				} else if (method.equals("GET") && "alt=media".equals(ex.getRequestURI().getQuery())) {
					ex.sendResponseHeaders(200, f.length());
					try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
						in.transferTo(out);
					}
				} else if (method.equals("GET")) {
					send(ex, 200, json(ex, f));
				} else if (method.equals("PUT")) {
					File renamed = new File(f.getParentFile(), body(ex).getString("title"));
					boolean ok = !renamed.exists() && f.renameTo(renamed);
					send(ex, ok ? 200 : 409, ok ? json(ex, renamed) : error(409, renamed.getName() + " exists"));
				} else if (method.equals("DELETE")) {
					ex.sendResponseHeaders(LocalDrive.delete(f) ? 204 : 500, -1);
				} else {
					send(ex, 405, error(405, method));
				}
			} else {
				send(ex, 404, error(404, path));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", e.toString());
		} finally {
			ex.close();
		}
	}

	/** A copy goes into each folder of its parents that has no entry of its title yet. */
	private void copy(HttpExchange ex, File f) throws IOException, JSONException {
		JSONObject meta = body(ex);
		JSONArray parents = meta.getJSONArray("parents");
		File made = null;
		for (int i = 0; i < parents.length(); i++) {
			File to = new File(find(parents.getJSONObject(i).getString("id")), meta.getString("title"));
			if (!to.exists()) {
				LocalDrive.copy(f, to);
				made = to;
			}
		}
		send(ex, made != null ? 200 : 409, made != null ? json(ex, made) : error(409, f.getName() + " exists"));
	}

	/** A multipart/related body: the JSON metadata (title, parents), then the content. */
	private void upload(HttpExchange ex) throws IOException, JSONException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String dash = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		byte[] body = ex.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int metaStart = text.indexOf("\r\n\r\n") + 4;
		int metaEnd = text.indexOf(dash, metaStart);
		JSONObject meta = new JSONObject(new String(body, metaStart, metaEnd - metaStart, StandardCharsets.UTF_8));
		int dataStart = text.indexOf("\r\n\r\n", metaEnd) + 4;
		File to = new File(find(meta.getJSONArray("parents").getJSONObject(0).getString("id")), meta.getString("title"));
		Files.write(to.toPath(), Arrays.copyOfRange(body, dataStart, text.lastIndexOf(dash + "--")));
		send(ex, 200, json(ex, to));
	}

	private JSONObject json(HttpExchange ex, File f) throws IOException, JSONException {
		JSONObject json = new JSONObject().put("kind", "drive#file").put("id", id(f)).put("title", f.getName())
				.put("modifiedByMeDate", Instant.ofEpochMilli(f.lastModified()).toString())
				.put("parents", new JSONArray().put(new JSONObject().put("kind", "drive#parentReference")
						.put("id", id(f.getParentFile()))));
		if (f.isDirectory()) {
			return json.put("mimeType", FOLDER_MIME);
		}
		String mime = URLConnection.guessContentTypeFromName(f.getName());
		return json.put("mimeType", mime != null ? mime : "application/octet-stream")
				.put("fileSize", String.valueOf(f.length())).put("downloadUrl", "http://"
						+ ex.getRequestHeaders().getFirst("Host") + "/drive/v2/files/" + id(f) + "?alt=media");
	}

	private static String id(File f) throws IOException {
		return String.valueOf(Files.getAttribute(f.toPath(), "unix:ino"));
	}

	/** The folder or file of the drive (the root included) with that id; null when there is none. */
	private File find(String id) throws IOException {
		List<File> all = new ArrayList<File>();
		all.add(root);
		collect(root, all);
		for (File f : all) {
			if (id(f).equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** Every folder and file below dir. */
	private static void collect(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				out.add(child);
				collect(child, out);
			}
		}
	}

	private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
		return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}

	private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", json.toString());
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
