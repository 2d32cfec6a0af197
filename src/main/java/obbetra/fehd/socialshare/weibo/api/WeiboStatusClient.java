/*
 * Posts one status text to Weibo's statuses/update endpoint as an OAuth 1.0 signed request and
 * reports whether the server answered HTTP 200. Building the signature follows the same steps as
 * the follow client: sorted parameter string, base string, HMAC-SHA1 keyed with the two secrets,
 * then a quoted Authorization header. Any exception, including network errors, is logged and turns
 * into false.
 */
package obbetra.fehd.socialshare.weibo.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.socialshare.oauth1.Base64Encoder;
import com.valvolio.java.Logger;

public class WeiboStatusClient {

	public static boolean postStatus(String appKey, String appSecret,
			String status, String token, String tokenSecret) {

		try {
			SecureRandom random = new SecureRandom();
			// Encoding the status once here keeps the signed parameter and the posted body
			// identical; the encoded form is encoded again inside the base string.
			status = NetworkUtil.urlEncode(status);
			long timestamp = System.currentTimeMillis() / 1000;
			long nonce = timestamp + random.nextInt();

			// Parameter order is alphabetical and must remain so for the signature to verify;
			// status sorts last.
			String parameterStr = "oauth_consumer_key=" + appKey + "&"
					+ "oauth_nonce=" + nonce + "&"
					+ "oauth_signature_method=HMAC-SHA1" + "&"
					+ "oauth_timestamp=" + timestamp + "&" + "oauth_token="
					+ token + "&" + "oauth_version=1.0" + "&" + "status="
					+ status;
			String encodedParameterStr = URLEncoder
					.encode(parameterStr, "UTF-8");
			String encodedURI = URLEncoder.encode(
					"http://api.t.sina.com.cn/statuses/update.json", "UTF-8");

			String signBaseStr = "POST" + '&' + encodedURI + "&"
					+ encodedParameterStr;
			Mac mac = Mac.getInstance("HmacSHA1");

			// A null tokenSecret makes URLEncoder throw, which the outer catch turns into false.
			String keyString = URLEncoder.encode(appSecret, "UTF-8") + "&"
					+ URLEncoder.encode(tokenSecret, "UTF-8");

			SecretKeySpec key = new SecretKeySpec((keyString).getBytes(),
					"HmacSHA1");

			mac.init(key);

			byte[] rawHmac = mac.doFinal(signBaseStr.getBytes());

			String oauthSignature = URLEncoder.encode(
					new Base64Encoder().encode(rawHmac), "UTF-8");

			String authorizationStr = "OAuth oauth_consumer_key=\"" + appKey
					+ "\"," + "oauth_signature_method=\"HMAC-SHA1\","
					+ "oauth_timestamp=\"" + timestamp + "\"," + "oauth_nonce=\""
					+ nonce + "\",oauth_version=\"1.0\"," + "oauth_signature=\""
					+ oauthSignature + "\"," + "oauth_token=\"" + token + "\"";

			// Must match the status value in parameterStr, or the server's signature check fails.
			String data = "status=" + status;

			URL requestURL = new URL(
					"http://api.t.sina.com.cn/statuses/update.json");
			HttpURLConnection conn = (HttpURLConnection) requestURL
					.openConnection();
			try {

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(12000);
			conn.addRequestProperty("Authorization", authorizationStr);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			byte[] outputbytes = data.getBytes("UTF-8"); // 使用 UTF-8 编码
			OutputStream os = conn.getOutputStream();
			try {
				os.write(outputbytes);
				os.flush();
			} finally {
				os.close();
			}
			// Only 200 counts as success; the body is read to the end but not used.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuffer response = new StringBuffer();
				String line;
				try {
				while ((line = rd.readLine()) != null) {
					response.append(line);
					response.append('\n');
				}
				} finally {
					rd.close();
				}
				return true;
			}
			} finally {
				// The connection is released on every exit from the inner block, including the
				// early return true.
				conn.disconnect();
			}
		} catch (Exception exception) {
			Logger.debug("FE", exception.toString());
		}
		return false;
	}

}
