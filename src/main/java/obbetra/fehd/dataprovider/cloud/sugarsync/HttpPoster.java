package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import com.sybedor.openapi.util.HttpUtils;

import obbetra.fehd.helper.NetworkUtil;

public class HttpPoster {

	/**
	 * When set (system property "sugarsync.api.base", e.g. "http://127.0.0.1:8080"), it takes the
	 * place of api.sugarsync.com in the URLs posted here (the sign-in's), so the calls can go to a
	 * server on this machine; the server's answers then name that server.
	 */
	public static String baseUrl = System.getProperty("sugarsync.api.base");

	/**
	 * Sends xml as a UTF-8 body with the given Content-Type. A null authToken leaves out the
	 * Authorization header, as the authorization requests do. Every call builds a new HTTPS
	 * client.
	 */
	public static HttpResponse post(String url, String xml, String contentType, String authToken) throws IOException {
		HttpClient client = NetworkUtil.createHttpsClient();
		HttpPost post = new HttpPost(HttpUtils.rebase(baseUrl, url));
		StringEntity e = new StringEntity(xml, "UTF-8");
		if (authToken != null) {
			post.addHeader("Authorization", authToken);
		}
		post.addHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
		post.addHeader("Content-Type", contentType);
		post.setEntity(e);
		return client.execute(post);
	}
}
