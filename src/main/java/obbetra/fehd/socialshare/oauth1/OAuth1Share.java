package obbetra.fehd.socialshare.oauth1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.socialshare.ShareService;

/**
 * A share service signed with OAuth 1.0 (HMAC-SHA1), run as weibo.WeiboService runs: without a
 * stored token it gets a request token and opens OAuthWebViewActivity on the authorize page; the
 * callback brings the verifier to handleCallback, which trades it for the access token; send()
 * posts the text. The access token is kept as the server's "oauth_token=..&oauth_token_secret=.."
 * answer under storageKey, the key the share settings screen checks and clears.
 */
public abstract class OAuth1Share implements ShareService {

	private final int mode;
	private final String storageKey, consumerKey, consumerSecret;
	private final String requestTokenUrl, authorizeUrl, accessTokenUrl, callbackUrl, statusUrl;
	// the name of the text parameter, then fixed name/value pairs that go with it
	private final String[] statusParams;

	private String token, tokenSecret, content;
	private boolean finished = false;

	protected OAuth1Share(int mode, String storageKey, String consumerKey, String consumerSecret,
			String requestTokenUrl, String authorizeUrl, String accessTokenUrl, String callbackUrl,
			String statusUrl, String... statusParams) {
		this.mode = mode;
		this.storageKey = storageKey;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.requestTokenUrl = requestTokenUrl;
		this.authorizeUrl = authorizeUrl;
		this.accessTokenUrl = accessTokenUrl;
		this.callbackUrl = callbackUrl;
		this.statusUrl = statusUrl;
		this.statusParams = statusParams;
	}

	@Override
	public void startShare(String text, Context context) {
		content = text;
		String stored = FeApp.getSettings().getAuthToken(storageKey);
		if (stored != null) {
			readTokens(stored);
			send();
			return;
		}
		String request = OAuthRequests.requestToken(consumerKey, consumerSecret, requestTokenUrl,
				callbackUrl);
		if (!request.equals("error")) {
			readTokens(request);
			Intent intent = new Intent();
			intent.putExtra("mode", mode);
			intent.putExtra("url", authorizeUrl + token);
			intent.setClass(context, OAuthWebViewActivity.class);
			context.startActivity(intent);
		}
	}

	/** Trades the authorized request token and the callback's verifier for the access token. */
	public void handleCallback(String uri) {
		String verifier = Uri.parse(uri).getQueryParameter("oauth_verifier");
		String response = OAuthRequests.requestAccessToken(consumerKey, consumerSecret,
				accessTokenUrl, token, tokenSecret, verifier);
		if (!response.equals("error")) {
			readTokens(response);
			if (token != null && tokenSecret != null) {
				FeApp.getSettings().setAuthToken(storageKey, response.trim());
			}
		}
	}

	private void readTokens(String answer) {
		Uri parsed = Uri.parse("http://example?" + answer.trim());
		token = parsed.getQueryParameter("oauth_token");
		tokenSecret = parsed.getQueryParameter("oauth_token_secret");
	}

	@Override
	public boolean send() {
		boolean sent = post();
		AppUtils.showToast(sent ? R.string.social_share_success : R.string.social_share_fail);
		finished = true;
		return sent;
	}

	private boolean post() {
		if (token == null || tokenSecret == null || content == null) {
			return false;
		}
		Map<String, String> params = new TreeMap<String, String>();
		params.put(statusParams[0], content);
		for (int i = 1; i + 1 < statusParams.length; i += 2) {
			params.put(statusParams[i], statusParams[i + 1]);
		}
		params.put("oauth_consumer_key", consumerKey);
		params.put("oauth_nonce", NetworkUtil.randomString(32));
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_token", token);
		params.put("oauth_version", "1.0");
		// base string: POST&url&params, the params sorted by name and each part percent-encoded
		StringBuilder paramString = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (paramString.length() > 0) {
				paramString.append('&');
			}
			paramString.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
		}
		String base = "POST&" + encode(statusUrl) + "&" + encode(paramString.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret))
					.getBytes("UTF-8"), "HmacSHA1"));
			params.put("oauth_signature",
					new Base64Encoder().encode(mac.doFinal(base.getBytes("UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return NetworkUtil.postFormForText(statusUrl, form, statusUrl.startsWith("https")) != null;
	}

	private static String encode(String value) {
		return NetworkUtil.urlEncode(value).replace("*", "%2A").replace("%7E", "~");
	}

	@Override
	public boolean verifyCredentials(String uid, String password) {
		return false;
	}

	@Override
	public void setContent(String text) {
		content = text;
	}

	@Override
	public boolean isAuthorized() {
		return finished;
	}
}
