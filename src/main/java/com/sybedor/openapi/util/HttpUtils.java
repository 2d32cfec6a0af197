package com.sybedor.openapi.util;

import com.sybedor.openapi.hook.DownloadListener;
import com.sybedor.openapi.hook.UploadListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP calls of the open API. Each answer is a map with "code" (the HTTP status as text) and
 * "return" (the body). Parameter values must already be percent-encoded.
 */
public class HttpUtils {

	/**
	 * When set (system property "sybedor.api.base", e.g. "http://127.0.0.1:8080"), it replaces the
	 * scheme, host and port of every request, so the calls can go to a server on this machine.
	 */
	public static String baseUrl = System.getProperty("sybedor.api.base");

	public static String rebase(String url) {
		return rebase(baseUrl, url);
	}

	/** The url with base, when it is set, in place of its scheme, host and port. */
	public static String rebase(String base, String url) {
		if (base == null) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	public static String formatParams(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static HttpURLConnection open(String method, String url, TreeMap<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rebase(url) + "?" + formatParams(params)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		return conn;
	}

	public static Map<String, Object> doGet(String url, TreeMap<String, String> params) throws IOException {
		return result(open("GET", url, params), null);
	}

	/** As doGet; a failed connection gives null. */
	public static Map<String, Object> doHttps(String url, TreeMap<String, String> params) {
		try {
			return doGet(url, params);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts body as a form; a failed connection gives null. */
	public static Map<String, Object> doHttpsPost(String url, TreeMap<String, String> params, String body) {
		try {
			HttpURLConnection conn = open("POST", url, params);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return result(conn, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts the stream as the body; the "size" parameter gives its length. */
	public static Map<String, Object> doUpload(String url, TreeMap<String, String> params, String contentType,
			InputStream in, UploadListener listener) throws IOException {
		long total = params.containsKey("size") ? Long.parseLong(params.get("size")) : -1;
		HttpURLConnection conn = open("POST", url, params);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		if (total >= 0) {
			conn.setFixedLengthStreamingMode((int) total);
		} else {
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = conn.getOutputStream();
		try {
			byte[] buf = new byte[8192];
			long sent = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				sent += n;
				if (listener != null) {
					listener.onUploadProgress(sent, total);
				}
			}
		} finally {
			in.close();
			out.close();
		}
		return result(conn, null);
	}

	/** A good answer's body goes to out and "return" is empty. */
	public static Map<String, Object> doDownload(String url, TreeMap<String, String> params, OutputStream out,
			DownloadListener listener) throws IOException {
		HttpURLConnection conn = open("GET", url, params);
		try {
			return result(conn, new Copy(out, listener, conn.getContentLength()));
		} finally {
			out.close();
		}
	}

	private static Map<String, Object> result(HttpURLConnection conn, Copy copy) throws IOException {
		int code = conn.getResponseCode();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("code", String.valueOf(code));
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (copy != null && code < 400) {
			copy.from(in);
			result.put("return", "");
		} else {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			new Copy(body, null, -1).from(in);
			result.put("return", body.toString("UTF-8"));
		}
		conn.disconnect();
		return result;
	}

	private static class Copy {
		private final OutputStream out;
		private final DownloadListener listener;
		private final long total;

		Copy(OutputStream out, DownloadListener listener, long total) {
			this.out = out;
			this.listener = listener;
			this.total = total;
		}

		void from(InputStream in) throws IOException {
			if (in == null) {
				return;
			}
			byte[] buf = new byte[8192];
			long done = 0;
			try {
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					if (listener != null) {
						listener.onDownloadProgress(done, total);
					}
				}
			} finally {
				in.close();
			}
		}
	}
}
