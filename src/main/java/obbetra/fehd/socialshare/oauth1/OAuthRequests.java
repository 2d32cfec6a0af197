package obbetra.fehd.socialshare.oauth1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import obbetra.fehd.helper.NetworkUtil;

/**
 * Sends OAuth 1.0 HMAC-SHA1 signed POSTs for request and access tokens. Failures return the string
 * "error" instead of throwing.
 */
public class OAuthRequests {

	static final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

	public static String requestToken(String consumer_key,
			String consumer_secret, String url, String callback) {
		// OAuth timestamps are whole seconds, e.g. 5999 ms becomes 5.
		long currentTime = System.currentTimeMillis() / 1000;
		String nonce = NetworkUtil.randomString(32);

		// quote callback
		String quoted_callback = null;
		try {
			quoted_callback = URLEncoder.encode(callback, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			quoted_callback = callback;
		}

		// make params
		String params = "oauth_callback=" + quoted_callback
				+ "&oauth_consumer_key=" + consumer_key + "&oauth_nonce="
				+ nonce + "&oauth_signature_method=HMAC-SHA1"
				+ "&oauth_timestamp=" + currentTime + "&oauth_version=1.0";

		// quote params and url
		String quoted_params = null;
		String quoted_url = null;
		try {
			// The base string needs parameters sorted by name, as concatenated above. They are
			// then encoded as one value, so each & and = inside becomes %26 and %3D.
			quoted_params = URLEncoder.encode(params, "UTF-8");
			quoted_url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Base string form is POST&encodedUrl&encodedParams.
		String base = "POST" + '&' + quoted_url + "&" + quoted_params;

		// get signature
		String signature = "error";
		byte[] rawHmac;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// No token secret exists yet, so the key is the encoded consumer secret followed by
			// "&" and an empty part.
			String keyString = URLEncoder.encode(consumer_secret, "UTF-8") + "&";
			SecretKeySpec key = new SecretKeySpec((keyString).getBytes(),
					"HmacSHA1");
			mac.init(key);
			rawHmac = mac.doFinal(base.getBytes());
			signature = new Base64Encoder().encode(rawHmac);
			// Base64 output may contain +, / and =, so it is percent-encoded before entering the
			// header.
			signature = URLEncoder.encode(signature, "UTF-8");
		} catch (Exception e) {
			signature = "error";
			e.printStackTrace();
		}

		// headers
		String headers = "OAuth oauth_consumer_key=\"" + consumer_key + "\","
				+ "oauth_signature_method=\"HMAC-SHA1\","
				+ "oauth_timestamp=\"" + currentTime + "\"," + "oauth_nonce=\""
				+ nonce + "\"," + "oauth_version=\"1.0\","
				+ "oauth_signature=\"" + signature + "\"," + "oauth_callback=\""
				+ callback + "\"";

		try {
			// For qq.com the same fields also go into the query string. The OAuth prefix is
			// dropped, commas become & and quotes are removed, e.g. a="1",b="2" becomes a=1&b=2.
			if (url.contains("qq.com")) {
				String replaceHeader = headers.replace("OAuth ", "");
				replaceHeader = replaceHeader.replace(',', '&');
				replaceHeader = replaceHeader.replace("\"", "");
				url += "?" + replaceHeader;
			}
			URL u = new URL(url);
			HttpURLConnection urlConnection = null;
			if (u.getProtocol().toLowerCase().equals("https")) {
				// Installs a fresh TLS socket factory as the process-wide default. It affects
				// every later HttpsURLConnection, and a failure there is only logged.
				initSslContext();
				HttpsURLConnection https = (HttpsURLConnection) u
						.openConnection();
				https.setHostnameVerifier(hostnameVerifier);
				urlConnection = https;
			} else {
				urlConnection = (HttpURLConnection) u.openConnection();
			}
			// Connect gives up after 20 s and each read after 120 s.
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(120000);
			urlConnection.setDoInput(true);
			urlConnection.addRequestProperty("Authorization", headers);
			urlConnection.setRequestMethod("POST");

			return readResponse(urlConnection);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Exchanges the authorized request token and verifier for an access token. Unlike
	 * requestToken, only IOException becomes "error".
	 */
	public static String requestAccessToken(String consumer_key,
			String consumer_secret, String url, String token,
			String token_secret, String verifier) {
		long currentTime = System.currentTimeMillis() / 1000;
		String nonce = NetworkUtil.randomString(32);

		// make params
		String params = "oauth_consumer_key=" + consumer_key + "&" + "oauth_nonce="
				+ nonce + "&" + "oauth_signature_method=HMAC-SHA1&"
				+ "oauth_timestamp=" + currentTime + "&" + "oauth_token="
				+ token + "&" + "oauth_verifier=" + verifier + "&"
				+ "oauth_version=1.0";

		// quote params and url
		String quoted_params = null;
		String quoted_url = null;
		try {
			quoted_params = URLEncoder.encode(params, "UTF-8");
			quoted_url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String base = "POST" + '&' + quoted_url + "&" + quoted_params;

		// get signature
		String signature = "error";
		byte[] rawHmac;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// Signing key is consumerSecret&tokenSecret, each percent-encoded.
			String keyString = URLEncoder.encode(consumer_secret, "UTF-8")
					+ "&" + URLEncoder.encode(token_secret, "UTF-8");
			SecretKeySpec key = new SecretKeySpec((keyString).getBytes(),
					"HmacSHA1");
			mac.init(key);
			rawHmac = mac.doFinal(base.getBytes());
			signature = new Base64Encoder().encode(rawHmac);
			signature = URLEncoder.encode(signature, "UTF-8");
		} catch (Exception e) {
			signature = "error";
			e.printStackTrace();
		}

		// headers
		String headers = "OAuth oauth_consumer_key=\"" + consumer_key + "\","
				+ "oauth_signature_method=\"HMAC-SHA1\","
				+ "oauth_timestamp=\"" + currentTime + "\"," + "oauth_nonce=\""
				+ nonce + "\"," + "oauth_version=\"1.0\","
				+ "oauth_signature=\"" + signature + "\"," + "oauth_token=\""
				+ token + "\"," + "oauth_verifier=\"" + verifier + "\"";

		try {
			if (url.contains("qq.com")) {
				String replaceHeader = headers.replace("OAuth ", "");
				replaceHeader = replaceHeader.replace(',', '&');
				replaceHeader = replaceHeader.replace("\"", "");
				url += "?" + replaceHeader;
			}
			URL u = new URL(url);
			HttpURLConnection urlConnection = null;
			if (u.getProtocol().toLowerCase().equals("https")) {
				initSslContext();
				HttpsURLConnection https = (HttpsURLConnection) u
						.openConnection();
				https.setHostnameVerifier(hostnameVerifier);
				urlConnection = https;
			} else {
				urlConnection = (HttpURLConnection) u.openConnection();
			}
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(120000);
			urlConnection.setDoInput(true);
			urlConnection.addRequestProperty("Authorization", headers);
			urlConnection.setRequestMethod("POST");

			return readResponse(urlConnection);
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
	}

	/** Reads the answer, then closes the stream and the connection. */
	private static String readResponse(HttpURLConnection urlConnection) throws IOException {
		InputStream in = urlConnection.getInputStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line;
			// Every line gets a trailing newline, so a non-empty body always ends with \n.
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append("\n");
			}
			return buffer.toString();
		} finally {
			in.close();
			urlConnection.disconnect();
		}
	}

	private static void initSslContext() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// null trust managers select the platform's default certificate checks
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
