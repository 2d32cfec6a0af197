/*
 * Stands in for Sina's short-URL API (api.t.sina.com.cn/short_url/shorten.json) that
 * NetworkUtil.shortenUrl calls, and for its short addresses: a small HTTP server on loopback,
 * written from the app's own call. shorten.json gives the long address in url_long a short one,
 * the same one each time, as a JSON array of one object with url_short and url_long; the codes
 * are files in a local folder that hold their long address, so they last. A short address
 * redirects (302) to its long one. A run of the app: main(folder, port) starts it and prints
 * -Dshorturl.api.base=http://127.0.0.1:<port>.
 */
package shorturl;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import localdrive.LocalServer;

public class ShortUrlServer extends LocalServer {

	public ShortUrlServer(File root) throws IOException {
		super(root);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("-Dshorturl.api.base=" + new ShortUrlServer(new File(args[0])).start(Integer.parseInt(args[1])).base());
	}

	@Override
	protected void answer(HttpExchange ex, String method, String path, byte[] body) throws Exception {
		File code = under(root, path);
		if (path.equals("/short_url/shorten.json")) {
			String longUrl = query(ex).get("url_long");
			json(ex, 200, new JSONArray().put(new JSONObject().put("url_short", base + "/" + codeOf(longUrl)).put("url_long", longUrl)));
		} else if (code != null && code.isFile()) {
			redirect(ex, new String(Files.readAllBytes(code.toPath()), StandardCharsets.UTF_8));
		} else {
			send(ex, 404, null, null);
		}
	}

	/** The code that stands for longUrl: the one it was given before, or the next free one. */
	private synchronized String codeOf(String longUrl) throws IOException {
		File[] codes = root.listFiles();
		for (File code : codes) {
			if (longUrl.equals(new String(Files.readAllBytes(code.toPath()), StandardCharsets.UTF_8))) {
				return code.getName();
			}
		}
		String code = Integer.toString(codes.length + 1, 36);
		Files.write(new File(root, code).toPath(), longUrl.getBytes(StandardCharsets.UTF_8));
		return code;
	}
}
