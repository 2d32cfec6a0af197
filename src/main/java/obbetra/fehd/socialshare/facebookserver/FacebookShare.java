package obbetra.fehd.socialshare.facebookserver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.socialshare.ShareService;

/**
 * Posts the message to the user's Facebook feed. The access token is kept in settings under
 * storageKey.
 */
public class FacebookShare implements ShareService {

	private String accessToken;
	private String message;
	private boolean awaitingLogin;
	private String storageKey;
	private boolean authorized;

	public FacebookShare() {
		accessToken = null;
		awaitingLogin = false;
		message = "";
		storageKey = "Facebook";
		authorized = false;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** 添加发送信息 */
	@Override
	public void startShare(String msg, Context context) {
		accessToken = loadAccessToken();
		message = msg;
		if (accessToken != null) {
			send();
		} else {
			// The token arriving after login is saved only when send() next runs.
			awaitingLogin = true;
			Intent i = new Intent(context, FacebookLoginActivity.class);
			context.startActivity(i);
		}
	}

	@Override
	public boolean verifyCredentials(String key, String secret) {
		return false;
	}

	/** 发送信息并返回结果,发出请求后设置认证状态为 true */
	@Override
	public boolean send() {

		// Only a token obtained through the login screen is written. A loaded token is already
		// stored.
		if (awaitingLogin) {
			saveAccessToken(accessToken);
			awaitingLogin = false;
		}

		// An empty message posts nothing but still returns true, leaving authorized unchanged.
		if (TextUtils.isEmpty(message))
			return true;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("message", message));
		HttpResponse response = NetworkUtil.postForm(
				"https://graph.facebook.com/me/feed", params, true);
		// Set from the response status of the post.
		authorized = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		if (!authorized) {
			// A rejected post drops the stored token so the next share asks for login.
			accessToken = null;
			saveAccessToken(null);
		}

		if (authorized) {
			try {
				String entityString = EntityUtils.toString(response
						.getEntity());
				// Success needs HTTP 200 and an "id" field in the body. A read error falls through
				// to the failure toast.
				if (entityString.contains("\"id\"")) {
					AppUtils.showToast(R.string.social_share_success);
					return true;
				}
			} catch (Exception e) {
			}
		}
		AppUtils.showToast(R.string.social_share_fail);
		return false;
	}

	@Override
	public void setContent(String content) {
		this.message = content;
	}

	public void saveAccessToken(String token) {
		FeApp.getSettings().setAuthToken(storageKey, token);
	}

	public String loadAccessToken() {
		return FeApp.getSettings().getAuthToken(storageKey);
	}

	@Override
	public boolean isAuthorized() {
		return authorized;
	}

}
