/*
 * Stands in for the SugarSync API host (api.sugarsync.com) as the app's SugarSync client calls it
 * (sugarsync/AppAuthorizer, AuthToken, HttpPoster, ContentFetcher, FileUploader, ResourceCreator,
 * base/SugarSyncClient, the sugarsync/xml readers): an HTTP server on 127.0.0.1 over a local folder,
 * written from those calls. The folder holds the user's two top folders, "Magic Briefcase" and
 * "Deleted", made when missing. The app authorisation takes a user and password from ACCOUNTS;
 * every other call needs the access token that the sign-in handed out. A folder or file is named by
 * its path in the folder: BASE/folder/:sc:<path>, BASE/file/:sc:<path>, the path percent-encoded.
 * A run of the app: main(folder, port) starts it and prints -Dsugarsync.api.base=http://127.0.0.1:<port>.
 */
package sugarsync;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import localdrive.LocalDrive;
import localdrive.LocalServer;

public class SugarSyncServer extends LocalServer {

	/** The stand-in's own accounts: user name and password. */
	public static final String[][] ACCOUNTS = { { "ann@example.org", "secret" } };

	private static final Pattern RESOURCE = Pattern.compile("/(folder|file)/:sc:([^/]*)(/contents|/data)?");

	/** Refresh and access tokens handed out, each with its user. */
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
	private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

	public SugarSyncServer(File root) throws IOException {
		super(root);
		new File(root, "Magic Briefcase").mkdirs();
		new File(root, "Deleted").mkdirs();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("-Dsugarsync.api.base=" + new SugarSyncServer(new File(args[0])).start(Integer.parseInt(args[1])).base());
	}

	@Override
	protected void answer(HttpExchange exchange, String method, String path, byte[] body) throws Exception {
		if (path.equals("/app-authorization")) {
			Element request = xml(body);
			String user = text(request, "username");
			for (String[] account : ACCOUNTS) {
				if (account[0].equals(user) && account[1].equals(text(request, "password"))) {
					String token = base + "/app-authorization/" + UUID.randomUUID();
					refreshTokens.put(token, user);
					created(exchange, token, null);
					return;
				}
			}
			send(exchange, 401, null, null);
		} else if (path.equals("/authorization")) {
			String user = refreshTokens.get(String.valueOf(text(xml(body), "refreshToken")));
			if (user == null) {
				send(exchange, 401, null, null);
				return;
			}
			String token = base + "/authorization/" + UUID.randomUUID();
			accessTokens.put(token, user);
			created(exchange, token, "<authorization><user>" + base + "/user</user></authorization>");
		} else if (!accessTokens.containsKey(authorization(exchange, ""))) {
			send(exchange, 401, null, null);
		} else if (path.equals("/user") && method.equals("GET")) {
			String user = accessTokens.get(authorization(exchange, ""));
			reply(exchange, 200, "<user><username>" + escape(user) + "</username><magicBriefcase>"
					+ ref(new File(root, "Magic Briefcase")) + "</magicBriefcase><deleted>"
					+ ref(new File(root, "Deleted")) + "</deleted></user>");
		} else {
			Matcher m = RESOURCE.matcher(path);
			File file = m.matches() ? under(root, decode(m.group(2))) : null;
			if (file == null || !file.exists()) {
				send(exchange, 404, null, null);
			} else {
				resource(exchange, method, file, m.group(3), body);
			}
		}
	}

	/** A folder's contents, a file's data, or the folder or file itself. */
	private void resource(HttpExchange exchange, String method, File file, String part, byte[] body) throws Exception {
		if ("/contents".equals(part) && method.equals("GET") && file.isDirectory()) {
			reply(exchange, 200, "<collectionContents>" + listing(file) + "</collectionContents>");
		} else if ("/data".equals(part) && method.equals("GET") && file.isFile()) {
			send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
		} else if ("/data".equals(part) && method.equals("PUT") && file.isFile()) {
			LocalDrive.write(new ByteArrayInputStream(body), file, null);
			send(exchange, 204, null, null);
		} else if (part == null && method.equals("POST") && file.isDirectory()) {
			// a new folder or (empty) file in this folder
			Element request = xml(body);
			File child = under(root, relative(root, file) + "/" + text(request, "displayName"));
			boolean made = child != null && !child.exists()
					&& (request.getTagName().equals("folder") ? child.mkdir() : child.createNewFile());
			if (made) {
				created(exchange, ref(child), null);
			} else {
				send(exchange, 409, null, null);
			}
		} else if (part == null && method.equals("PUT")) {
			// a new name, or a new parent folder named by its URL
			Element request = xml(body);
			String name = text(request, "displayName");
			String parent = text(request, "parent");
			Matcher m = parent == null ? null : RESOURCE.matcher(parent.substring(parent.indexOf('/', parent.indexOf("://") + 3)));
			File folder = m == null ? file.getParentFile()
					: m.matches() ? under(root, decode(m.group(2))) : null;
			File to = folder == null ? null : under(root, relative(root, folder) + "/" + (name != null ? name : file.getName()));
			send(exchange, to != null && folder.isDirectory() && !to.exists() && file.renameTo(to) ? 204 : 409, null, null);
		} else if (part == null && method.equals("DELETE")) {
			send(exchange, LocalDrive.delete(file) ? 204 : 409, null, null);
		} else {
			send(exchange, 405, null, null);
		}
	}

	private String listing(File folder) throws IOException {
		StringBuilder sb = new StringBuilder();
		File[] children = folder.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			String ref = ref(child);
			String name = escape(child.getName());
			if (child.isDirectory()) {
				sb.append("<collection type=\"folder\"><displayName>").append(name).append("</displayName><ref>").append(ref)
						.append("</ref><contents>").append(ref).append("/contents</contents></collection>");
			} else {
				sb.append("<file><displayName>").append(name).append("</displayName><ref>").append(ref).append("</ref><size>")
						.append(child.length()).append("</size><fileData>").append(ref).append("/data</fileData></file>");
			}
		}
		return sb.toString();
	}

	private String ref(File file) throws IOException {
		return base + (file.isDirectory() ? "/folder/:sc:" : "/file/:sc:")
				+ URLEncoder.encode(relative(root, file), StandardCharsets.UTF_8).replace("+", "%20");
	}

	private void created(HttpExchange exchange, String location, String xml) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		if (xml == null) {
			send(exchange, 201, null, null);
		} else {
			reply(exchange, 201, xml);
		}
	}

	private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
		send(exchange, status, "application/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static Element xml(byte[] body) throws Exception {
		InputStream in = new ByteArrayInputStream(body);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
	}

	/** The text of the first element of that name in the request; null when there is none. */
	private static String text(Element request, String tag) {
		NodeList nodes = request.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
