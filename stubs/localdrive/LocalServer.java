/*
 * Stands in for no outside class: what the loopback server stand-ins in stubs/ (SugarSync, Yandex
 * Disk) share: the JDK's HTTP server on 127.0.0.1, the files it serves and its answers.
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
import java.util.HashMap;
import java.util.Map;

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
}
