package obbetra.fehd.socialshare.renrenserver;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Md5Util;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.socialshare.ShareService;
import obbetra.fehd.socialshare.SocialLoginActivity;

/**
 * Posts a status to Renren. Without a stored token it opens SocialLoginActivity, whose submit
 * button signs in through verifyCredentials and then calls send(). The token is kept under
 * "Renren", the key the share settings screen checks and clears.
 */
public class RenrenShareService implements ShareService {

	private static final String API_KEY = "YOUR_RENREN_API_KEY";
	private static final String SECRET = "YOUR_RENREN_SECRET";

	private String accessToken, content;

	@Override
	public void startShare(String text, Context context) {
		content = text;
		accessToken = FeApp.getSettings().getAuthToken("Renren");
		if (accessToken != null) {
			send();
		} else {
			Intent intent = new Intent(context, SocialLoginActivity.class);
			intent.putExtra("mode", R.string.renren);
			context.startActivity(intent);
		}
	}

	/** Signs in with account and password (OAuth 2 password grant) and keeps the token. */
	@Override
	public boolean verifyCredentials(String uid, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "password"));
		params.add(new BasicNameValuePair("username", uid));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("client_id", API_KEY));
		params.add(new BasicNameValuePair("client_secret", SECRET));
		params.add(new BasicNameValuePair("scope", "status_update"));
		JSONObject answer = NetworkUtil.postFormForJson("https://graph.renren.com/oauth/token",
				params, true);
		accessToken = answer == null ? null : answer.optString("access_token", null);
		if (accessToken != null) {
			FeApp.getSettings().setAuthToken("Renren", accessToken);
		}
		return accessToken != null;
	}

	@Override
	public boolean send() {
		boolean sent = false;
		if (accessToken != null && content != null) {
			// a REST call signed with the md5 of name=value pairs sorted by name, then the secret
			Map<String, String> params = new TreeMap<String, String>();
			params.put("method", "status.set");
			params.put("v", "1.0");
			params.put("format", "JSON");
			params.put("access_token", accessToken);
			params.put("status", content);
			StringBuilder sig = new StringBuilder();
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				sig.append(param.getKey()).append('=').append(param.getValue());
				form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			form.add(new BasicNameValuePair("sig", Md5Util.md5Utf8(sig.append(SECRET).toString())));
			JSONObject answer = NetworkUtil.postFormForJson("https://api.renren.com/restserver.do",
					form, true);
			sent = answer != null && answer.optInt("result") == 1;
		}
		AppUtils.showToast(sent ? R.string.social_share_success : R.string.social_share_fail);
		return sent;
	}

	@Override
	public void setContent(String text) {
		content = text;
	}

	@Override
	public boolean isAuthorized() {
		return accessToken != null;
	}
}
