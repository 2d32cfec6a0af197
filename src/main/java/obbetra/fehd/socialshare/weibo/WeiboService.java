/*
 * Drives the Weibo OAuth 1.0 flow, then posts a status or follows a fixed account. startShare
 * either reuses a token pair kept in the app settings and sends at once, or fetches a request
 * token and opens OAuthWebViewActivity at the authorize page. handleCallback then trades the
 * verifier from the callback URI for an access token. send saves the pair once when it is new,
 * then posts the content, or follows when the content is null. The instance carries the tokens and
 * flags between these steps, so all of them must run on the same object.
 */
package obbetra.fehd.socialshare.weibo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.socialshare.ShareService;
import obbetra.fehd.socialshare.oauth1.OAuthRequests;
import obbetra.fehd.socialshare.oauth1.OAuthWebViewActivity;
import obbetra.fehd.socialshare.weibo.api.WeiboFollowClient;
import obbetra.fehd.socialshare.weibo.api.WeiboStatusClient;
import obbetra.fehd.helper.AppUtils;

public class WeiboService implements ShareService {
	private final String appKey = "YOUR_WEIBO_APP_KEY";
	private final String appSecret = "YOUR_WEIBO_APP_SECRET";
	private final String followUserId = "YOUR_WEIBO_USER_ID";
	private final String callbackUrl = "Weibo://callback";
	private final String requestTokenUrl = "http://api.t.sina.com.cn/oauth/request_token";
	private final String accessTokenUrl = "http://api.t.sina.com.cn/oauth/access_token";
	private final String providerName = "Weibo";

	/**
	 * finished becomes true only after a post attempt in send and is what isAuthorized reports;
	 * callbackHandled lets handleCallback run once.
	 */
	private boolean shareSucceeded, finished, callbackHandled;

	private String tokenSecret = null, token = null, verifier = null;

	/**
	 * Joins token and secret into the single string kept in settings; startShare splits on its
	 * first occurrence.
	 */
	private String tokenSeparator = "(GUAISS)";

	/**
	 * Stays true until the current pair is known to be in settings; only the stored-credentials
	 * path clears it before send.
	 */
	private boolean pendingSave;

	private String content;

	public WeiboService() {
		shareSucceeded = false;
		finished = false;
		callbackHandled = false;
		pendingSave = true;
		content = null;
	}

	/**
	 * Load the oauth token, Share it.
	 * 
	 * Load the oauth token, or request the oauth token, and then launch the
	 * oauth web view activity so that user can grant permissions
	 */
	@Override
	public void startShare(String text, Context context) {
		String oauthToken = loadCredentials();
		content = text;
		// A stored value containing "null" counts as missing, which covers a pair saved while
		// token or secret was still null, since string concatenation writes null as "null".
		if (oauthToken == null || oauthToken.contains("null")) {
			// use for request credentials.
			String request = OAuthRequests.requestToken(appKey, appSecret,
					requestTokenUrl, callbackUrl);
			if (!request.equals("error")) {
				// Prefixing a fixed URL lets Uri parse the form-encoded reply as a query, e.g.
				// "oauth_token=a&oauth_token_secret=b" yields token "a" and secret "b".
				Uri tempParse = Uri.parse("http://example?" + request);
				token = tempParse.getQueryParameter("oauth_token").trim();
				tokenSecret = tempParse.getQueryParameter("oauth_token_secret")
						.trim();
				String authUrl = "http://api.t.sina.com.cn/oauth/authorize?oauth_token=";
				authUrl += token;
				authUrl += "&oauth_callback=";
				authUrl += callbackUrl;
				Intent intent = new Intent();
				intent.putExtra("mode", R.string.sweibo);
				intent.putExtra("url", authUrl);
				intent.setClass(context, OAuthWebViewActivity.class);
				context.startActivity(intent);
			}
		} else {
			pendingSave = false;
			// Splits "token, separator, secret": the token is everything before the first
			// separator and the secret is everything after it.
			token = oauthToken.substring(0, oauthToken.indexOf(tokenSeparator));
			tokenSecret = oauthToken.substring(oauthToken
					.indexOf(tokenSeparator) + tokenSeparator.length());
			send();
		}
	}

	/**
	 * Saves the credentials if needed, then shares the content, or follows
	 * the account when there is no content.
	 */
	@Override
	public boolean send() {
		boolean result = true;
		if (pendingSave){
			saveCredentials(token + tokenSeparator + tokenSecret);
			pendingSave = false;
		}
		// Null content means follow mode: finished stays false and the method returns true
		// whatever the follow outcome.
		if (content == null) {
			// for follow weibo.
			followUser();
		} else {
			// for post content.
			shareSucceeded = WeiboStatusClient.postStatus(appKey, appSecret,
					content, token, tokenSecret);
			if(shareSucceeded)
				AppUtils.showToast(R.string.social_share_success);
			else
				AppUtils.showToast(R.string.social_share_fail);
			finished = true;
			result = shareSucceeded;
		}
		return result;
	}

	public void saveCredentials(String oauthInfo) {
		FeApp.getSettings().setAuthToken(providerName, oauthInfo);
	}

	public String loadCredentials() {
		return FeApp.getSettings().getAuthToken(providerName);
	}

	@Override
	public boolean verifyCredentials(String Uid, String Password) {
		return false;
	}

	@Override
	public void setContent(String info) {
		content = info;
	}

	public void handleCallback(String uri) {
		if (!callbackHandled) {
			callbackHandled = true;
			// Offsets 12 and 15 are the lengths of "oauth_token=" and "oauth_verifier="; for
			// "...?oauth_token=abc&oauth_verifier=123" the token is "abc" up to the first '&' and
			// the verifier is "123" to the end.
			token = uri.substring(uri.indexOf("oauth_token=") + 12,
					uri.indexOf('&'));
			verifier = uri.substring(uri.indexOf("oauth_verifier=") + 15);

			// Signing this exchange needs the request-token secret that startShare stored on this
			// same instance.
			String response = OAuthRequests.requestAccessToken(appKey,
					appSecret, accessTokenUrl, token, tokenSecret, verifier);
			Uri tempParse = Uri.parse("http://example?" + response);
			token = tempParse.getQueryParameter("oauth_token");
			tokenSecret = tempParse.getQueryParameter("oauth_token_secret");

		}
	}

	@Override
	public boolean isAuthorized() {
		return finished;
	}

	public void followUser() {
		int result = WeiboFollowClient.postFollow(appKey, appSecret,
				followUserId, token, tokenSecret);
		if(result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_FORBIDDEN){
			AppUtils.showToast(R.string.follow_success);
		}else{
			AppUtils.showToast(R.string.follow_failed);
		}
	}
}
