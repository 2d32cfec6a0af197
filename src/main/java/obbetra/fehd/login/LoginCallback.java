/*
 * Signs in or registers against the client sign-in server and maps the server's reply to a result
 * code for the login activity. The codes are 0 for saved success, 1 for Error_AccountExist, 2 for
 * Error_NoAccount, 3 for Error_Password and 4 for anything else. The password is sent as an MD5
 * hash. For type "Amazon", the account comes from FileLister.cachedPath instead of user input.
 */
package obbetra.fehd.login;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Md5Util;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class LoginCallback implements TaskListener {

	private final String type;
	private final String email;
	private String account;
	private String password;
	/**
	 * Starts at 4, so a missing response, an unknown error string or a JSON failure all report 4.
	 */
	private int result;
	
	final FeLoginActiviy activity;

	LoginCallback(final FeLoginActiviy activity, String accountname, String password, String type, String email) {
		this.activity = activity;
		this.type = type;
		this.email = email;
		this.account = accountname;
		this.password = password;
		result = 4;
	}

	@Override
	public void onPreExecute(ProgressTask task) {
		activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackground(ProgressTask task) {
		try {
			if (type.equals("Amazon")) {
				// the cached id serves as account and, hashed, as password
				if (FileLister.cachedPath == null) {
					this.result = 4;
					return;					
				}
				account = FileLister.cachedPath;
				password = Md5Util.md5Utf8(account);
			} else {
				// Non-Amazon logins hash the password the user typed.
				password = Md5Util.md5Utf8(password);
			}
						
			JSONObject body = new JSONObject();
			if(type.equals("NewUser")){
				// Only registration sends an email; a null or empty email becomes "".
				body.put("Email", TextUtils.isEmpty(email)? "":email);
			}
			body.put("Account", account);
			body.put("Password", password);
			body.put("Type", type);

			body.put("PID", "YOUR_PRODUCT_ID");
			body.put("Mcode", AppUtils.getDeviceCode(activity));

			JSONObject responseJson = NetworkUtil.postJsonWithHeaders(
					ServerUrls.clientSigninUrl(), null, body, true);

			if (responseJson != null) {
				// On failure, the "Result" field carries the error name rather than a token.
				String token = responseJson.getString("Result");
				String status = responseJson.getString("Status");
				if (status.equals("Success")) {					
					String accountName = responseJson.getString("Account");						
					// Success still reports 4 if saveLogin rejects an empty token or a null
					// account name.
					if(LoginHelper.saveLogin(activity, accountName, token)){
						this.result = 0;
						return;
					}
				} else {
					if(token.equals("Error_AccountExist")){
						this.result = 1;
						return;
					} else if (token.equals("Error_NoAccount")){
						this.result = 2;
						return;
					} else if (token.equals("Error_Password")) {
						this.result = 3;
						return;
					} else if (token.equals("Error_Other")){
						this.result = 4;
						return;
					}
				}					
			} 			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		result = 4;
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		activity.progressView.setVisibility(View.GONE);
		activity.onLoginResult(result);
	}

	@Override
	public void onCancelled(ProgressTask task) {
		activity.progressView.setVisibility(View.GONE);
	}
}
