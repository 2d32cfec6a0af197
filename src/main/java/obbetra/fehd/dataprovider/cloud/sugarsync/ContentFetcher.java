/*
 * Opens a download: an authorized GET on the file URL returns the body stream on HTTP 200 and null
 * otherwise.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import obbetra.fehd.helper.NetworkUtil;

public class ContentFetcher {

	public static InputStream fetch(String fileUrl, String token) throws IOException {
		HttpClient client = NetworkUtil.createHttpsClient();
		HttpGet get = new HttpGet(fileUrl);
		get.addHeader("Authorization", token);
		get.addHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
		HttpResponse response = client.execute(get);
		// Any other status drains the body and shuts the client's connection manager down before
		// returning null. On 200 the client stays open, and the caller reads and closes the
		// returned stream.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			try {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
		return response.getEntity().getContent();
	}
}
