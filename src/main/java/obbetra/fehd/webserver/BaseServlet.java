package obbetra.fehd.webserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.servlet.mutilan.Strings;

/**
 * Base of the servlets in obbetra.fehd.servlet. RequestHandler makes one for each request, hands it
 * the request, calls execute(), and answers with getHttpStatusCode() and getEntity(), whose body the
 * servlet writes in writeTo().
 */
public abstract class BaseServlet implements ContentProducer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String SESSION_COOKIE = "sessionid";
	private static final String PAGE_404 = "<html><body><h1>404 Not Found</h1></body></html>";

	private HttpRequest request;
	private HttpResponse response;
	private String root;
	private Map<String, String> values;
	private boolean is404 = false;
	private String sessionId;

	void init(HttpRequest request, HttpResponse response, String root) {
		this.request = request;
		this.response = response;
		this.root = root;
		values = new HashMap<String, String>();
		String uri = getTargetUrl();
		int q = uri.indexOf('?');
		if (q >= 0) {
			for (NameValuePair pair : URLEncodedUtils.parse(uri.substring(q + 1), UTF8)) {
				if (!values.containsKey(pair.getName()))
					values.put(pair.getName(), pair.getValue());
			}
		}
		// The cookie is set here, before the servlet writes its body, after the headers.
		for (Header h : request.getHeaders("Cookie")) {
			for (String cookie : h.getValue().split(";")) {
				cookie = cookie.trim();
				if (cookie.startsWith(SESSION_COOKIE + "="))
					sessionId = cookie.substring(SESSION_COOKIE.length() + 1);
			}
		}
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
			response.addHeader("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
		}
	}

	public void execute() {
	}

	/**
	 * True when the entity takes its content type from getContentType().
	 */
	public abstract boolean isContentTypeSet();

	public String getContentType() {
		return "text/html; charset=UTF-8";
	}

	public int getHttpStatusCode() {
		return HttpStatus.SC_OK;
	}

	public AbstractHttpEntity getEntity() {
		return new EntityTemplate(this);
	}

	public HttpRequest getHttpRequest() {
		return request;
	}

	public HttpResponse getHttpResponse() {
		return response;
	}

	public String getHttpMethod() {
		return request.getRequestLine().getMethod();
	}

	public String getTargetUrl() {
		return request.getRequestLine().getUri();
	}

	public String getRoot() {
		return root;
	}

	/**
	 * The file that the request's path names under the root.
	 */
	public File getFile() {
		String path = getTargetUrl();
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		try {
			path = URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
			// keep the raw path
		}
		return inputPathToChrootedFile(root, path);
	}

	/**
	 * A parameter of the query string, decoded; null when absent.
	 */
	public String getValue(String name) {
		return values.get(name);
	}

	/**
	 * The JSON that a client posts as the form field "Msg" (see NetworkUtil.postJson), or as the
	 * whole body; null when there is none.
	 */
	public JSONObject getJsonFromPostData() {
		try {
			String body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8");
			for (NameValuePair pair : URLEncodedUtils.parse(body, UTF8)) {
				if ("Msg".equals(pair.getName()))
					return new JSONObject(pair.getValue());
			}
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The id in the session cookie of the request, or the new one that init() set on the response.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * "MSIE", "Opera", "Firefox", "Chrome", "Safari", or "" for any other User-Agent.
	 */
	public String getBrowerType() {
		Header h = request.getFirstHeader("User-Agent");
		String agent = h == null ? "" : h.getValue();
		if (agent.contains("MSIE") || agent.contains("Trident"))
			return "MSIE";
		if (agent.contains("Opera") || agent.contains("OPR/"))
			return "Opera";
		if (agent.contains("Firefox"))
			return "Firefox";
		if (agent.contains("Chrome"))
			return "Chrome";
		if (agent.contains("Safari"))
			return "Safari";
		return "";
	}

	public void set404(boolean is404) {
		this.is404 = is404;
	}

	/**
	 * Writes the 404 page when set404(true) was called; tells whether it did.
	 */
	public boolean send404IfNeeded(OutputStream out) {
		if (is404)
			forceSend404(out);
		return is404;
	}

	public void forceSend404(OutputStream out) {
		outString(out, PAGE_404);
	}

	public void sendString(String s, OutputStream out) {
		outString(out, s);
	}

	public static void outString(OutputStream out, String s) {
		try {
			out.write(s.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an HTML page of the app's assets, with each ##name## marker of Strings replaced by the
	 * string in the device's language.
	 */
	public void sendAssetHtml(String path, OutputStream out) {
		try {
			InputStream in = FeApp.getInstance().getAssets().open(path);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			String html = buf.toString("UTF-8");
			for (Map.Entry<String, Integer> e : Strings.getMarkedStrings().entrySet())
				html = html.replace(e.getKey(), FeApp.getInstance().getString(e.getValue()));
			for (Map.Entry<String, Integer> e : Strings.getNamedStrings().entrySet())
				html = html.replace("##" + e.getKey() + "##", FeApp.getInstance().getString(e.getValue()));
			outString(out, html);
		} catch (IOException e) {
			forceSend404(out);
		}
	}

	/**
	 * The file that path names under root; root itself when the path would lead out of it.
	 */
	public static File inputPathToChrootedFile(String root, String path) {
		File rootFile = new File(root);
		File f = new File(rootFile, path == null ? "" : path);
		try {
			String top = rootFile.getCanonicalPath();
			String p = f.getCanonicalPath();
			if (!p.equals(top) && !p.startsWith(top.endsWith("/") ? top : top + "/"))
				return rootFile;
		} catch (IOException e) {
			return rootFile;
		}
		return f;
	}
}
