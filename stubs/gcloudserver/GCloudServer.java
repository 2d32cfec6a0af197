/*
 * Stands in for the app's own backend behind ServerUrls.gcloudUrl() (the GCloud backup service,
 * which can't be had here): a small HTTP server on loopback over a local folder, the same folder
 * that the backend transfer SDK stand-in (com.transfer.task.UploadTask, -Dstubs.cloudapi.root)
 * uploads into as "gkcloud/<category>/<object>". It answers the JSON calls the app posts,
 * "<category>/create", "<category>/update", "<category>/list", "<category>/delete" and "storage",
 * each with a "Status" (200, or 403 without a token), and serves each stored object at the "Url"
 * that the list gives. An account is its token; its records are "gcloud/<account>/<category>/
 * <id>.json" in the folder, and an object is listed once its upload is reported done (update).
 * A run of the app: main(folder, port) starts it and prints -Dgcloud.api.base=http://127.0.0.1:<port>
 * and -Dstubs.cloudapi.root=<folder>.
 */
package gcloudserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import localdrive.LocalServer;

public class GCloudServer extends LocalServer {

	/** Each category the app posts to, and the key the storage answer gives it under. */
	private static final String[][] CATEGORIES = { { "app", "App" }, { "pic", "Pic" }, { "video", "Video" },
			{ "audio", "Audio" }, { "doc", "Doc" }, { "zip", "Zip" }, { "quicksend", "QuickSend" },
			{ "download", "Download" } };
	/** The space each account has. */
	private static final long TOTAL = 1L << 30;

	public GCloudServer(File folder) throws IOException {
		super(folder);
	}

	public static void main(String[] args) throws IOException {
		GCloudServer server = new GCloudServer(new File(args[0]));
		server.start(Integer.parseInt(args[1]));
		System.out.println("-Dgcloud.api.base=" + server.base() + " -Dstubs.cloudapi.root=" + server.root);
	}

	@Override
	protected void answer(HttpExchange exchange, String method, String at, byte[] body) throws Exception {
		String[] path = at.split("/"); // "", "gcloud", ...
		if (!at.startsWith("/gcloud/")) {
			send(exchange, 404, null, null);
			return;
		}
		if (path.length == 5 && path[2].equals("file")) {
			File object = object(path[3], path[4]);
			send(exchange, object.isFile() ? 200 : 404, null, object.isFile() ? Files.readAllBytes(object.toPath()) : null);
			return;
		}
		JSONObject call = object(body);
		String token = call.optString("Token");
		JSONObject result = new JSONObject().put("Status", 200);
		File account = new File(root, "gcloud/" + hash(token));
		if (token.isEmpty()) {
			result.put("Status", 403);
		} else if (path.length == 3 && path[2].equals("storage")) {
			storage(account, result);
		} else if (path.length == 4 && path[3].equals("create")) {
			create(new File(account, path[2]), call, result);
		} else if (path.length == 4 && path[3].equals("update")) {
			File record = record(new File(account, path[2]), call.getString("Id"));
			write(record, read(record).put("Done", true));
		} else if (path.length == 4 && path[3].equals("list")) {
			result.put("Data", list(new File(account, path[2]), path[2]));
		} else if (path.length == 4 && path[3].equals("delete")) {
			JSONArray ids = call.getJSONArray("Ids");
			for (int i = 0; i < ids.length(); i++) {
				delete(new File(account, path[2]), path[2], ids.getString(i));
			}
		} else {
			send(exchange, 404, null, null);
			return;
		}
		json(exchange, 200, result);
	}

	/** A new record for the file the app is about to upload, and where the upload goes. */
	private void create(File category, JSONObject call, JSONObject result) throws JSONException, IOException {
		String id = UUID.randomUUID().toString();
		JSONObject record = new JSONObject(call.toString());
		record.remove("Token");
		record.remove("SupportStorages");
		record.put("Id", id).put("ObjectName", id).put("Date", System.currentTimeMillis()).put("Done", false);
		write(record(category, id), record);
		result.put("Id", id).put("ObjectName", id).put("Storage", 1);
	}

	/** The category's records whose upload is done, with the addresses of their objects. */
	private JSONArray list(File category, String name) throws JSONException, IOException {
		JSONArray data = new JSONArray();
		File[] records = category.listFiles();
		for (int i = 0; records != null && i < records.length; i++) {
			JSONObject record = read(records[i]);
			if (record.optBoolean("Done")) {
				String id = record.getString("ObjectName");
				record.put("Url", base() + "/gcloud/file/" + name + "/" + id);
				if (object("thumb", id).isFile()) {
					record.put("ThumbUrl", base() + "/gcloud/file/thumb/" + id);
				}
				if (object("data", id).isFile()) {
					record.put("DataUrl", base() + "/gcloud/file/data/" + id);
				}
				data.put(record);
			}
		}
		return data;
	}

	private void delete(File category, String name, String id) throws JSONException, IOException {
		File record = record(category, id);
		if (record.isFile()) {
			String object = read(record).getString("ObjectName");
			for (String part : new String[] { name, "thumb", "data" }) {
				object(part, object).delete();
			}
			record.delete();
		}
	}

	/** Count and size of each category's done uploads (an app counts with its data), and the totals. */
	private void storage(File account, JSONObject result) throws JSONException, IOException {
		long used = 0;
		for (String[] category : CATEGORIES) {
			JSONArray done = list(new File(account, category[0]), category[0]);
			long size = 0;
			for (int i = 0; i < done.length(); i++) {
				size += done.getJSONObject(i).optLong("Size") + done.getJSONObject(i).optLong("DataSize");
			}
			result.put(category[1], new JSONObject().put("Count", done.length()).put("Size", size));
			used += size;
		}
		result.put("Total", TOTAL).put("Used", used);
	}

	/** Where the transfer SDK stand-in stores an object of the app's bucket. */
	private File object(String category, String name) {
		return new File(root, "gkcloud/" + new File(category).getName() + "/" + new File(name).getName());
	}

	private static File record(File category, String id) {
		return new File(category, new File(id).getName() + ".json");
	}

	private static JSONObject read(File record) throws JSONException, IOException {
		return new JSONObject(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
	}

	private static void write(File record, JSONObject json) throws IOException {
		record.getParentFile().mkdirs();
		Files.write(record.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String hash(String token) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(token.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
