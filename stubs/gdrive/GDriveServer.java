/*
 * Stands in for the Google hosts that the app's cloud/gdrive code calls (the sign-in and token
 * exchange on accounts.google.com, Drive v2 and its upload on www.googleapis.com): a small HTTP
 * server on loopback over a local folder, written from the app's own calls. The sign-in page
 * grants at once and redirects to a page whose title carries a new code; the token exchange gives
 * a token for such a code, once, and refuses any other; the Drive calls need that token and do
 * the file work in the folder, answering with the JSON fields the app reads. A file's id is its
 * inode number, so it stays through a rename. A run of the app: main(folder, port) starts it and
 * prints -Dgdrive.api.base=http://127.0.0.1:<port>.
 */
package gdrive;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import localdrive.LocalDrive;
import localdrive.LocalServer;

public class GDriveServer extends LocalServer {

	private static final String FOLDER_MIME = "application/vnd.google-apps.folder";

	private final Set<String> codes = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

	public GDriveServer(File root) throws IOException {
		super(root);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("-Dgdrive.api.base=" + new GDriveServer(new File(args[0])).start(Integer.parseInt(args[1])).base());
	}

	@Override
	protected void answer(HttpExchange ex, String method, String path, byte[] body) throws Exception {
		if (path.equals("/o/oauth2/auth")) {
			String code = UUID.randomUUID().toString();
			codes.add(code);
			redirect(ex, "/o/oauth2/approval?code=" + code);
		} else if (path.equals("/o/oauth2/approval")) {
			String code = query(ex).get("code");
			send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>Success code=" + code
					+ "</title></head><body>Copy this code to your application: " + code + "</body></html>")
					.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/o/oauth2/token")) {
			Map<String, String> form = params(null, body);
			if ("authorization_code".equals(form.get("grant_type")) && codes.remove(form.get("code"))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				json(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer"));
			} else {
				json(ex, 400, new JSONObject().put("error", "invalid_grant"));
			}
		} else if (!tokens.contains(authorization(ex, "Bearer"))) {
			json(ex, 401, error(401, "Invalid Credentials"));
		} else if (path.equals("/drive/v2/about")) {
			List<File> all = new ArrayList<File>();
			collect(root, all);
			long used = 0;
			for (File f : all) {
				used += f.isFile() ? f.length() : 0;
			}
			json(ex, 200, new JSONObject().put("kind", "drive#about").put("name", root.getName())
					.put("rootFolderId", id(root)).put("quotaBytesTotal", String.valueOf(root.getTotalSpace()))
					.put("quotaBytesUsed", String.valueOf(used)));
		} else if (path.equals("/drive/v2/files") && method.equals("GET")) {
			List<File> all = new ArrayList<File>();
			collect(root, all);
			JSONArray items = new JSONArray();
			for (File f : all) {
				items.put(json(ex, f));
			}
			json(ex, 200, new JSONObject().put("kind", "drive#fileList").put("items", items));
		} else if (path.equals("/drive/v2/files")) {
			JSONObject meta = object(body);
			File made = new File(find(meta.getJSONArray("parents").getJSONObject(0).getString("id")),
					meta.getString("title"));
			boolean ok = FOLDER_MIME.equals(meta.optString("mimeType")) ? made.mkdir() : made.createNewFile();
			json(ex, ok ? 200 : 409, ok ? json(ex, made) : error(409, made.getName() + " exists"));
		} else if (path.equals("/upload/drive/v2/files")) {
			upload(ex, body);
		} else if (path.startsWith("/drive/v2/files/")) {
			String[] parts = path.substring("/drive/v2/files/".length()).split("/");
			File f = find(parts[0]);
			if (f == null) {
				json(ex, 404, error(404, "File not found: " + parts[0]));
			} else if (parts.length > 1 && parts[1].equals("copy") && method.equals("POST")) {
				copy(ex, f, body);
			} else if (method.equals("GET") && "media".equals(query(ex).get("alt"))) {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
			} else if (method.equals("GET")) {
				json(ex, 200, json(ex, f));
			} else if (method.equals("PUT")) {
				File renamed = new File(f.getParentFile(), object(body).getString("title"));
				boolean ok = !renamed.exists() && f.renameTo(renamed);
				json(ex, ok ? 200 : 409, ok ? json(ex, renamed) : error(409, renamed.getName() + " exists"));
			} else if (method.equals("DELETE")) {
				send(ex, LocalDrive.delete(f) ? 204 : 500, null, null);
			} else {
				json(ex, 405, error(405, method));
			}
		} else {
			json(ex, 404, error(404, path));
		}
	}

	/** A copy goes into each folder of its parents that has no entry of its title yet. */
	private void copy(HttpExchange ex, File f, byte[] body) throws IOException, JSONException {
		JSONObject meta = object(body);
		JSONArray parents = meta.getJSONArray("parents");
		File made = null;
		for (int i = 0; i < parents.length(); i++) {
			File to = new File(find(parents.getJSONObject(i).getString("id")), meta.getString("title"));
			if (!to.exists()) {
				LocalDrive.copy(f, to);
				made = to;
			}
		}
		json(ex, made != null ? 200 : 409, made != null ? json(ex, made) : error(409, f.getName() + " exists"));
	}

	/** A multipart/related body: the JSON metadata (title, parents), then the content. */
	private void upload(HttpExchange ex, byte[] body) throws IOException, JSONException {
		List<byte[]> parts = parts(ex, body);
		JSONObject meta = object(parts.get(0));
		File to = new File(find(meta.getJSONArray("parents").getJSONObject(0).getString("id")), meta.getString("title"));
		Files.write(to.toPath(), parts.get(1));
		json(ex, 200, json(ex, to));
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

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}
}
