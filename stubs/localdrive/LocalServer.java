/*
 * Stands in for no outside class: what the six loopback server stand-ins in stubs/ share
 * (gdrive.GDriveServer, localdrive.BoxServer, gcloudserver.GCloudServer, sugarsync.SugarSyncServer,
 * yandexdisk.YandexDiskServer, shorturl.ShortUrlServer): the JDK's HTTP server on 127.0.0.1, the
 * files it serves, the request's parts and its answers. For a run of the app, each one's
 * main(folder, port) starts it and prints the -D setting that points the app at it.
 */
package localdrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalServer implements HttpHandler {

	/** The folder served. */
	protected final File root;
	private HttpServer server;
	/** The address the app is pointed at: http://127.0.0.1:PORT. */
	protected String base;

	protected LocalServer(File root) throws IOException {
		root.mkdirs();
		this.root = root.getCanonicalFile();
	}

	/** Serves on 127.0.0.1; port 0 takes a free one. */
	public LocalServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return this;
	}

	public String base() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** A request that the server can't read is answered with 400. */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			answer(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), body);
		} catch (Exception e) {
			send(exchange, 400, null, null);
		}
	}

	protected abstract void answer(HttpExchange exchange, String method, String path, byte[] body) throws Exception;

	/** The file that path (with "/" between names) names under root; null when it would lie outside. */
	public static File under(File root, String path) throws IOException {
		File file = new File(root, path).getCanonicalFile();
		String top = root.getCanonicalPath();
		return file.getPath().equals(top) || file.getPath().startsWith(top + File.separator) ? file : null;
	}

	/** The path of file under root, with "/" between names; "" for root itself. */
	public static String relative(File root, File file) throws IOException {
		String top = root.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.length() > top.length() ? path.substring(top.length() + 1).replace(File.separatorChar, '/') : "";
	}

	/** The parameters of the query and of a form body. */
	public static Map<String, String> params(String query, byte[] form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String part : new String[] { query, new String(form, StandardCharsets.UTF_8) }) {
			for (String pair : part == null || part.isEmpty() ? new String[0] : part.split("&")) {
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	/** The parameters of the request's query. */
	public static Map<String, String> query(HttpExchange exchange) {
		return params(exchange.getRequestURI().getRawQuery(), new byte[0]);
	}

	/** The Authorization header's token after "scheme " (the whole header for ""); "" when there is none of that scheme. */
	public static String authorization(HttpExchange exchange, String scheme) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String prefix = scheme.isEmpty() ? "" : scheme + " ";
		return auth != null && auth.startsWith(prefix) ? auth.substring(prefix.length()) : "";
	}

	/** The contents of a multipart body's parts, in order (the boundary is the Content-Type's). */
	public static List<byte[]> parts(HttpExchange exchange, byte[] body) {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String dash = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		List<byte[]> parts = new ArrayList<byte[]>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(dash))) {
			int content = part.indexOf("\r\n\r\n");
			if (content >= 0) {
				parts.add(part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** The JSON object a request's body holds. */
	public static JSONObject object(byte[] body) throws JSONException {
		return new JSONObject(new String(body, StandardCharsets.UTF_8));
	}

	public static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Answers with the status and, unless null, a body of that type. */
	public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	/** Answers with the status and a JSON body (a JSONObject or its text). */
	public static void json(HttpExchange exchange, int status, Object json) throws IOException {
		send(exchange, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the browser on to location. */
	public static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, null, null);
	}
}
