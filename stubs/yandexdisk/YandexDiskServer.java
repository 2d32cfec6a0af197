/*
 * Stands in for Yandex's sign-in page (oauth.yandex.com/authorize) and the Yandex Disk REST API
 * (cloud-api.yandex.net/v1/disk) as the app's Yandex Disk code calls them (YandexDiskAuthActivity,
 * YandexDiskUtil and its Copy/Move/Rename/Delete/CreateFolder/LoadFolder threads,
 * YandexDiskDataProvider): an HTTP server on 127.0.0.1 over a local folder, written from those
 * calls. A disk path ("/a/b" or "disk:/a/b") names a file in the folder. The sign-in page takes a
 * login and password from ACCOUNTS (fields "login" and "password") and sends the browser back to
 * the app's address with a new access token and a yandex_login cookie, or with access_denied; the
 * API takes only the tokens it handed out. Upload and download links are one-off addresses of this
 * server; move, copy, delete and new folder are done before the answer.
 * A run of the app: main(folder, port) starts it and prints -Dyandex.api.base=http://127.0.0.1:<port>.
 */
package yandexdisk;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import localdrive.LocalDrive;
import localdrive.LocalServer;

public class YandexDiskServer extends LocalServer {

	/** The stand-in's own accounts: login and password. */
	public static final String[][] ACCOUNTS = { { "ann", "secret" } };

	/** Where the sign-in sends the browser back: the address the app's sign-in screen waits for. */
	private static final String REDIRECT = "feyandex://oauth.yandex.com/";

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** Upload and download links handed out, by their key. */
	private final Map<String, File> links = new ConcurrentHashMap<String, File>();

	public YandexDiskServer(File root) throws IOException {
		super(root);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("-Dyandex.api.base=" + new YandexDiskServer(new File(args[0])).start(Integer.parseInt(args[1])).base());
	}

	@Override
	protected void answer(HttpExchange exchange, String method, String path, byte[] body) throws Exception {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery(),
				method.equals("POST") && path.equals("/authorize") ? body : new byte[0]);
		if (path.equals("/authorize")) {
			authorize(exchange, params);
		} else if (path.startsWith("/upload/") && method.equals("PUT") && links.containsKey(path)) {
			LocalDrive.write(new ByteArrayInputStream(body), links.remove(path), null);
			send(exchange, 201, null, null);
		} else if (path.startsWith("/download/") && method.equals("GET") && links.containsKey(path)) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(links.remove(path).toPath()));
		} else if (!tokens.contains(authorization(exchange, "OAuth"))) {
			json(exchange, 401, "{\"error\":\"UnauthorizedError\"}");
		} else {
			api(exchange, method, path, params);
		}
	}

	private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
		String login = params.get("login");
		if (login == null) {
			send(exchange, 200, "text/html; charset=UTF-8", ("<form method=\"post\"><input name=\"login\">"
					+ "<input name=\"password\" type=\"password\"><input type=\"submit\"></form>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String to = REDIRECT + "#error=access_denied";
		for (String[] account : ACCOUNTS) {
			if (account[0].equals(login) && account[1].equals(params.get("password"))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				to = REDIRECT + "#access_token=" + token + "&token_type=bearer&expires_in=31536000";
				exchange.getResponseHeaders().add("Set-Cookie", "yandex_login=" + login + "; Path=/");
			}
		}
		redirect(exchange, to);
	}

	private void api(HttpExchange exchange, String method, String path, Map<String, String> params) throws IOException {
		File file = disk(params.get("path"));
		boolean overwrite = "true".equals(params.get("overwrite"));
		boolean placeable = file != null && file.getParentFile().isDirectory() && !file.equals(root);
		String resource = "/v1/disk/resources";
		if (path.equals(resource) && method.equals("GET")) {
			if (file != null && file.exists()) {
				json(exchange, 200, resource(file, true));
			} else {
				json(exchange, 404, "{\"error\":\"DiskNotFoundError\"}");
			}
		} else if (path.equals(resource) && method.equals("PUT")) {
			json(exchange, placeable && file.mkdir() ? 201 : 409, link(resource + "?path=", file, "GET"));
		} else if (path.equals(resource) && method.equals("DELETE")) {
			send(exchange, placeable && file.exists() && LocalDrive.delete(file) ? 204 : 404, null, null);
		} else if (path.equals(resource + "/upload") && method.equals("GET") && placeable && (overwrite || !file.exists())) {
			json(exchange, 200, link("/upload/", file, "PUT"));
		} else if (path.equals(resource + "/download") && method.equals("GET") && file != null && file.isFile()) {
			json(exchange, 200, link("/download/", file, "GET"));
		} else if ((path.equals(resource + "/move") || path.equals(resource + "/copy")) && method.equals("POST")) {
			File from = disk(params.get("from"));
			// not onto itself nor into itself
			boolean done = from != null && from.exists() && !from.equals(root) && placeable
					&& !(file.getPath() + File.separator).startsWith(from.getPath() + File.separator)
					&& (overwrite || !file.exists()) && (!file.exists() || LocalDrive.delete(file));
			if (done && path.endsWith("/move")) {
				done = from.renameTo(file);
			} else if (done) {
				LocalDrive.copy(from, file);
			}
			json(exchange, done ? 201 : 409, link(resource + "?path=", file, "GET"));
		} else {
			json(exchange, 404, "{\"error\":\"NotFoundError\"}");
		}
	}

	/** The file a disk path names; null when it would lie outside the folder. */
	private File disk(String path) throws IOException {
		return path == null ? null : under(root, path.startsWith("disk:") ? path.substring(5) : path);
	}

	/** A link answer: for a resource its address; for an upload or download a one-off key. */
	private String link(String prefix, File file, String method) throws IOException {
		String href;
		if (prefix.startsWith("/v1/")) {
			href = base + prefix + "disk%3A%2F" + URLEncoder.encode(relative(root, file), StandardCharsets.UTF_8);
		} else {
			String key = prefix + UUID.randomUUID();
			links.put(key, file);
			href = base + key;
		}
		return "{\"href\":" + quote(href) + ",\"method\":\"" + method + "\",\"templated\":false}";
	}

	/** A resource's fields; a folder's with its items when asked. */
	private String resource(File file, boolean items) throws IOException {
		String path = "disk:/" + relative(root, file);
		String date = quote(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
		StringBuilder sb = new StringBuilder("{\"name\":").append(quote(file.equals(root) ? "disk" : file.getName()))
				.append(",\"path\":").append(quote(path)).append(",\"created\":").append(date).append(",\"modified\":").append(date);
		if (file.isFile()) {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			sb.append(",\"type\":\"file\",\"size\":").append(file.length()).append(",\"mime_type\":")
					.append(quote(type != null ? type : "application/octet-stream"));
		} else {
			sb.append(",\"type\":\"dir\"");
		}
		if (file.isDirectory() && items) {
			File[] children = file.listFiles();
			Arrays.sort(children);
			sb.append(",\"_embedded\":{\"path\":").append(quote(path)).append(",\"offset\":0,\"total\":")
					.append(children.length).append(",\"items\":[");
			for (int i = 0; i < children.length; i++) {
				sb.append(i > 0 ? "," : "").append(resource(children[i], false));
			}
			sb.append("]}");
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
