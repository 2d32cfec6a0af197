/*
 * Stands in for Box's servers (www.box.com's OAuth 2.0 sign-in and token exchange, api.box.com's
 * REST 2.0 and upload.box.com's uploads), written from the calls of the app's
 * cloud/boxnetV2 code: a small HTTP server on loopback over a local folder. The sign-in page sends
 * the browser straight back to the app's redirect address with a new code; a code is good for one
 * token exchange, and each REST call needs a token it handed out. Item ids are "0" for the folder
 * itself and the URL-safe Base64 of the path below it otherwise. A run of the app: main(folder,
 * port) starts it and prints -Dbox.api.base=http://127.0.0.1:<port>.
 */
package localdrive;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoxServer extends LocalServer {

	/** Codes handed to the sign-in redirect, with the client they were asked for. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public BoxServer(File root) throws IOException {
		super(root);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("-Dbox.api.base=" + new BoxServer(new File(args[0])).start(Integer.parseInt(args[1])).base());
	}

	@Override
	protected void answer(HttpExchange ex, String method, String path, byte[] body) throws Exception {
		Map<String, String> query = query(ex);
		if (path.equals("/api/oauth2/authorize")) {
			String code = UUID.randomUUID().toString();
			codes.put(code, String.valueOf(query.get("client_id")));
			redirect(ex, query.get("redirect_uri") + "?state=" + query.get("state") + "&code=" + code);
		} else if (path.equals("/api/oauth2/token")) {
			token(ex, params(null, body));
		} else if (!accessTokens.contains(authorization(ex, "Bearer"))) {
			json(ex, 401, error(401, "unauthorized"));
		} else if (path.equals("/api/2.0/files/content") && method.equals("POST")) {
			upload(ex, body);
		} else if (path.startsWith("/2.0/")) {
			rest(ex, path.substring(5), query, body);
		} else {
			json(ex, 404, error(404, "not_found"));
		}
	}

	/** The grant "authorization_code" takes a code once, for the client it was handed to. */
	private void token(HttpExchange ex, Map<String, String> form) throws Exception {
		String code = form.get("code");
		if (!"authorization_code".equals(form.get("grant_type")) || code == null
				|| !String.valueOf(form.get("client_id")).equals(codes.remove(code))) {
			json(ex, 400, new JSONObject().put("error", "invalid_grant"));
			return;
		}
		String access = UUID.randomUUID().toString();
		accessTokens.add(access);
		json(ex, 200, new JSONObject().put("access_token", access).put("refresh_token", UUID.randomUUID().toString())
				.put("token_type", "bearer"));
	}

	/** users/me, folders/{id}[/items|/copy], folders, files/{id}[/content|/copy]. */
	private void rest(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception {
		String method = ex.getRequestMethod();
		String[] at = path.split("/");
		if (path.equals("users/me")) {
			json(ex, 200, new JSONObject().put("type", "user").put("id", "0")
					.put("name", System.getProperty("user.name")));
			return;
		}
		if (path.equals("folders") && method.equals("POST")) {
			JSONObject request = object(body);
			File folder = child(request.getJSONObject("parent").getString("id"), request.getString("name"));
			if (folder == null) {
				json(ex, 404, error(404, "not_found"));
			} else if (folder.exists()) {
				json(ex, 409, error(409, "item_name_in_use"));
			} else if (!folder.mkdir()) {
				json(ex, 500, error(500, "cannot make " + folder.getName()));
			} else {
				json(ex, 201, item(folder, true));
			}
			return;
		}
		boolean isFolder = at[0].equals("folders");
		File item = at.length > 1 && (isFolder || at[0].equals("files")) ? file(at[1]) : null;
		if (item == null || !item.exists() || item.isDirectory() != isFolder) {
			json(ex, 404, error(404, "not_found"));
		} else if (at.length == 2 && method.equals("GET")) {
			json(ex, 200, item(item, true));
		} else if (at.length == 2 && method.equals("DELETE")) {
			if (isFolder && "true".equals(query.get("recursive")) ? LocalDrive.delete(item) : item.delete()) {
				send(ex, 204, null, null);
			} else {
				json(ex, 409, error(409, "cannot delete " + item.getName()));
			}
		} else if (at.length == 3 && at[2].equals("items") && isFolder) {
			list(ex, item, query);
		} else if (at.length == 3 && at[2].equals("content") && !isFolder && method.equals("GET")) {
			send(ex, 200, "application/octet-stream", Files.readAllBytes(item.toPath()));
		} else if (at.length == 3 && at[2].equals("copy") && method.equals("POST")) {
			JSONObject request = object(body);
			File target = child(request.getJSONObject("parent").getString("id"), request.optString("name", item.getName()));
			if (target == null) {
				json(ex, 404, error(404, "not_found"));
			} else if (target.exists()) {
				json(ex, 409, error(409, "item_name_in_use"));
			} else if (target.toPath().startsWith(item.toPath())) {
				json(ex, 400, error(400, "cannot copy a folder into itself"));
			} else {
				LocalDrive.copy(item, target);
				json(ex, 201, item(target, true));
			}
		} else {
			json(ex, 405, error(405, "method_not_allowed"));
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
		json(ex, 200, new JSONObject().put("total_count", children.length).put("offset", offset)
				.put("limit", limit).put("entries", entries));
	}

	/**
	 * The multipart body: the "attributes" part names the file and its parent folder, then the "file"
	 * part holds its bytes. The answer lists the new file in "entries".
	 */
	private void upload(HttpExchange ex, byte[] body) throws Exception {
		List<byte[]> parts = parts(ex, body);
		JSONObject attributes = object(parts.get(0));
		File file = child(attributes.getJSONObject("parent").getString("id"), attributes.getString("name"));
		if (file == null || parts.size() < 2) {
			json(ex, 404, error(404, "not_found"));
		} else if (file.exists()) {
			json(ex, 409, error(409, "item_name_in_use"));
		} else {
			LocalDrive.write(new ByteArrayInputStream(parts.get(1)), file, null);
			json(ex, 201, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(item(file, true))));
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

	private String id(File f) throws IOException {
		return f.equals(root) ? "0"
				: Base64.getUrlEncoder().withoutPadding().encodeToString(relative(root, f).getBytes(StandardCharsets.UTF_8));
	}

	/** The item an id names, or null when it would lie outside the folder. */
	private File file(String id) throws IOException {
		if (id.equals("0")) {
			return root;
		}
		File f = under(root, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
		return f != null && !f.equals(root) ? f : null;
	}

	/** The entry name in the folder parentId, or null when that is no folder or the name no plain name. */
	private File child(String parentId, String name) throws IOException {
		File parent = file(parentId);
		boolean plain = !name.isEmpty() && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
		return parent != null && parent.isDirectory() && plain ? new File(parent, name) : null;
	}

	private static JSONObject error(int status, String code) throws JSONException {
		return new JSONObject().put("type", "error").put("status", status).put("code", code);
	}
}
