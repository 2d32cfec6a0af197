/*
 * Stands in for Box's servers (www.box.com's OAuth 2.0 sign-in and token exchange, api.box.com's
 * REST 2.0 and upload.box.com's uploads), written from the calls of the app's
 * cloud/boxnetV2 code: a small HTTP server on loopback over a local folder. The app is pointed at
 * it with -Dbox.api.base=http://127.0.0.1:<port>. The sign-in page sends the browser straight
 * back to the app's redirect address with a new code; a code is good for one token exchange, and
 * each REST call needs a token it handed out. Item ids are "0" for the folder itself and the
 * URL-safe Base64 of the path below it otherwise.
 */
package localdrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BoxServer {

	private final File root;
	/** Codes handed to the sign-in redirect, with the client they were asked for. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	private BoxServer(File root) {
		this.root = root;
	}

	/** Serves the folder on 127.0.0.1:port (0 takes a free port) until stopped. */
	public static HttpServer start(File folder, int port) throws IOException {
		BoxServer box = new BoxServer(folder.getCanonicalFile());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", box::answer);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	/** java localdrive.BoxServer <folder> <port> */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Box stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " over " + args[0]);
	}

	private void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (path.equals("/api/oauth2/authorize")) {
				String code = UUID.randomUUID().toString();
				codes.put(code, String.valueOf(query.get("client_id")));
				ex.getResponseHeaders().set("Location",
						query.get("redirect_uri") + "?state=" + query.get("state") + "&code=" + code);
				send(ex, 302, null);
			} else if (path.equals("/api/oauth2/token")) {
				token(ex, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (!accessTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("Authorization"))
					.replaceFirst("^Bearer ", ""))) {
				send(ex, 401, error(401, "unauthorized"));
			} else if (path.equals("/api/2.0/files/content") && ex.getRequestMethod().equals("POST")) {
				upload(ex);
			} else if (path.startsWith("/2.0/")) {
				rest(ex, path.substring(5), query);
			} else {
				send(ex, 404, error(404, "not_found"));
			}
		} catch (Exception e) {
			send(ex, 500, error(500, e.toString()));
		}
	}

	/** The grant "authorization_code" takes a code once, for the client it was handed to. */
	private void token(HttpExchange ex, Map<String, String> form) throws Exception {
		String code = form.get("code");
		if (!"authorization_code".equals(form.get("grant_type")) || code == null
				|| !String.valueOf(form.get("client_id")).equals(codes.remove(code))) {
			send(ex, 400, new JSONObject().put("error", "invalid_grant"));
			return;
		}
		String access = UUID.randomUUID().toString();
		accessTokens.add(access);
		send(ex, 200, new JSONObject().put("access_token", access).put("refresh_token", UUID.randomUUID().toString())
				.put("token_type", "bearer"));
	}

	/** users/me, folders/{id}[/items|/copy], folders, files/{id}[/content|/copy]. */
	private void rest(HttpExchange ex, String path, Map<String, String> query) throws Exception {
		String method = ex.getRequestMethod();
		String[] at = path.split("/");
		if (path.equals("users/me")) {
			send(ex, 200, new JSONObject().put("type", "user").put("id", "0")
					.put("name", System.getProperty("user.name")));
			return;
		}
		if (path.equals("folders") && method.equals("POST")) {
			JSONObject body = body(ex);
			File folder = child(body.getJSONObject("parent").getString("id"), body.getString("name"));
			if (folder == null) {
				send(ex, 404, error(404, "not_found"));
			} else if (folder.exists()) {
				send(ex, 409, error(409, "item_name_in_use"));
			} else if (!folder.mkdir()) {
				send(ex, 500, error(500, "cannot make " + folder.getName()));
			} else {
				send(ex, 201, item(folder, true));
			}
			return;
		}
		boolean isFolder = at[0].equals("folders");
		File item = at.length > 1 && (isFolder || at[0].equals("files")) ? file(at[1]) : null;
		if (item == null || !item.exists() || item.isDirectory() != isFolder) {
			send(ex, 404, error(404, "not_found"));
		} else if (at.length == 2 && method.equals("GET")) {
			send(ex, 200, item(item, true));
		} else if (at.length == 2 && method.equals("DELETE")) {
			if (isFolder && "true".equals(query.get("recursive")) ? LocalDrive.delete(item) : item.delete()) {
				send(ex, 204, null);
			} else {
				send(ex, 409, error(409, "cannot delete " + item.getName()));
			}
		} else if (at.length == 3 && at[2].equals("items") && isFolder) {
			list(ex, item, query);
		} else if (at.length == 3 && at[2].equals("content") && !isFolder && method.equals("GET")) {
			try (InputStream in = new FileInputStream(item)) {
				ex.sendResponseHeaders(200, item.length());
				in.transferTo(ex.getResponseBody());
			}
			ex.close();
		} else if (at.length == 3 && at[2].equals("copy") && method.equals("POST")) {
			JSONObject body = body(ex);
			File target = child(body.getJSONObject("parent").getString("id"), body.optString("name", item.getName()));
			if (target == null) {
				send(ex, 404, error(404, "not_found"));
			} else if (target.exists()) {
				send(ex, 409, error(409, "item_name_in_use"));
			} else if (target.toPath().startsWith(item.toPath())) {
				send(ex, 400, error(400, "cannot copy a folder into itself"));
			} else {
				LocalDrive.copy(item, target);
				send(ex, 201, item(target, true));
			}
		} else {
			send(ex, 405, error(405, "method_not_allowed"));
		}
	}

	/** A page of the folder's items, sorted by name, from "offset" (0) for "limit" (100) items. */
	private void list(HttpExchange ex, File folder, Map<String, String> query) throws Exception {
		File[] children = folder.listFiles();
		Arrays.sort(children);
		int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
		int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
		JSONArray entries = new JSONArray();
		for (int i = offset; i < children.length && i < offset + limit; i++) {
			entries.put(item(children[i], false));
		}
		send(ex, 200, new JSONObject().put("total_count", children.length).put("offset", offset)
				.put("limit", limit).put("entries", entries));
	}

	/**
	 * The multipart body: the "attributes" part names the file and its parent folder, the "file"
	 * part holds its bytes. The answer lists the new file in "entries".
	 */
	private void upload(HttpExchange ex) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<String, String>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int name = part.indexOf("name=\"");
			int content = part.indexOf("\r\n\r\n");
			if (name >= 0 && content >= 0) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(content + 4, part.length() - 2));
			}
		}
		JSONObject attributes = new JSONObject(new String(parts.get("attributes").getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8));
		File file = child(attributes.getJSONObject("parent").getString("id"), attributes.getString("name"));
		if (file == null || !parts.containsKey("file")) {
			send(ex, 404, error(404, "not_found"));
		} else if (file.exists()) {
			send(ex, 409, error(409, "item_name_in_use"));
		} else {
			LocalDrive.write(new ByteArrayInputStream(parts.get("file").getBytes(StandardCharsets.ISO_8859_1)), file, null);
			send(ex, 201, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(item(file, true))));
		}
	}

	/** Full answers (an item's own call, a new or copied item) add size, time, parent and a file's sha1. */
	private JSONObject item(File f, boolean full) throws Exception {
		JSONObject o = new JSONObject().put("type", f.isDirectory() ? "folder" : "file").put("id", id(f))
				.put("name", f.getName()).put("etag", etag(f))
				.put("sequence_id", etag(f));
		if (full) {
			o.put("size", f.length()).put("modified_at",
					Instant.ofEpochMilli(f.lastModified()).truncatedTo(ChronoUnit.SECONDS).toString());
			if (!f.equals(root)) {
				o.put("parent", new JSONObject().put("type", "folder").put("id", id(f.getParentFile())));
			}
			if (f.isFile()) {
				StringBuilder sha1 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(f.toPath()))) {
					sha1.append(String.format("%02x", b));
				}
				o.put("sha1", sha1.toString());
			}
		}
		return o;
	}

	/** Changes when the item is written. */
	private static String etag(File f) {
		return Long.toString(f.lastModified());
	}

	private String id(File f) {
		return f.equals(root) ? "0"
				: Base64.getUrlEncoder().withoutPadding().encodeToString(
						root.toPath().relativize(f.toPath()).toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The item an id names, or null when it would lie outside the folder. */
	private File file(String id) {
		if (id.equals("0")) {
			return root;
		}
		File f = new File(root, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
		return f.toPath().normalize().startsWith(root.toPath()) && !f.equals(root) ? f : null;
	}

	/** The entry name in the folder parentId, or null when that is no folder or the name no plain name. */
	private File child(String parentId, String name) {
		File parent = file(parentId);
		boolean plain = !name.isEmpty() && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
		return parent != null && parent.isDirectory() && plain ? new File(parent, name) : null;
	}

	private static JSONObject body(HttpExchange ex) throws Exception {
		return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static JSONObject error(int status, String code) throws IOException {
		try {
			return new JSONObject().put("type", "error").put("status", status).put("code", code);
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	/** An application/x-www-form-urlencoded string as a map; empty for null. */
	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
		byte[] body = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
		if (json != null) {
			ex.getResponseHeaders().set("Content-Type", "application/json");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
