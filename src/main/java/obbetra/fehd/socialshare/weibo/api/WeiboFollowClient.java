/*
 * Sends one signed OAuth 1.0 request to Weibo's friendships/create endpoint, asking the authorized
 * user to follow userId. It builds an HMAC-SHA1 signature over the sorted parameters, places it
 * with the other oauth values in an Authorization header, posts user_id as the form body and
 * returns the HTTP status code, or 0 on an I/O error.
 */
package obbetra.fehd.socialshare.weibo.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import obbetra.fehd.socialshare.oauth1.Base64Encoder;

public class WeiboFollowClient {

	public static int postFollow(String appKey, String appSecret,
			String userId, String token, String tokenSecret) {
		SecureRandom random = new SecureRandom();
		String uId = null;
		try {
			// Java guarantees UTF-8 support, so this exception is not expected here.
			uId = URLEncoder.encode(userId, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		long timestamp = System.currentTimeMillis() / 1000;
		long nonce = timestamp + random.nextInt();

		// Parameters must stay in alphabetical order, since the OAuth 1.0 base string signs them
		// sorted; user_id is already percent-encoded here and is encoded a second time with the
		// whole string below.
		String parameterStr = "oauth_consumer_key=" + appKey + "&"
				+ "oauth_nonce=" + nonce + "&"
				+ "oauth_signature_method=HMAC-SHA1" + "&"
				+ "oauth_timestamp=" + timestamp + "&" + "oauth_token="
				+ token + "&" + "oauth_version=1.0" + "&" + "user_id=" + uId;
		
		String encodedParameterStr = null, encodedURI = null;
		try {
			encodedParameterStr = URLEncoder.encode(parameterStr, "UTF-8");
			encodedURI = URLEncoder.encode("http://api.t.sina.com.cn/friendships/create.json", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The base string is method, encoded URL and encoded parameters joined by '&'; the server
		// rebuilds it from the request, so all three must match what is actually sent.
		String signBaseStr = "POST" + '&' + encodedURI + "&"
				+ encodedParameterStr;
		String oauthSignature = "";
		try {
			Mac mac = Mac.getInstance("HmacSHA1");

			// The signing key is the encoded consumer secret and the encoded token secret joined
			// by '&'.
			String keyString = URLEncoder.encode(appSecret, "UTF-8") + "&"
					+ URLEncoder.encode(tokenSecret, "UTF-8");

			SecretKeySpec key = new SecretKeySpec((keyString).getBytes(),
					"HmacSHA1");

			mac.init(key);

			byte[] rawHmac = mac.doFinal(signBaseStr.getBytes());

			oauthSignature = URLEncoder.encode(
					new Base64Encoder().encode(rawHmac), "UTF-8");
		} catch (Exception e) {
			// On any signing failure the header carries the literal signature "error" and the
			// request is still sent.
			oauthSignature = "error";
			e.printStackTrace();
		}

		String authorizationStr = 
		    "OAuth"         + " " + 
			"oauth_consumer_key=" + "\"" + appKey + "\""          + "," + 
			"oauth_signature_method=" + "\"" + "HMAC-SHA1" + "\"" + "," + 
			"oauth_timestamp="     + "\"" + timestamp      + "\"" + "," + 
			"oauth_nonce="    + "\"" + nonce             + "\"" + "," + 
			"oauth_version="      + "\"" + "1.0"          + "\""     + "," + 
			"oauth_signature="    + "\"" + oauthSignature   + "\"" + "," + 
			"oauth_token="      + "\"" + token      + "\"";


		// The body repeats the signed user_id value; it must match parameterStr for the signature
		// to verify.
		String data = "user_id=" + uId;

		int responseCode = 0;
		HttpURLConnection conn = null;
		try {
			URL requestURL = new URL(
					"http://api.t.sina.com.cn/friendships/create.json");
			conn = (HttpURLConnection) requestURL
					.openConnection();

			// Connect timeout is 20 s and read timeout 12 s; a timeout throws an IOException,
			// which is caught below and returned as code 0.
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
			// The body is read and printed only for 200; WeiboService decides the outcome from the
			// returned code alone.
			responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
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
				System.out.println(response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			responseCode = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseCode;
	}

}
