/*
 * Sends the device's account list to the sign-in server and reports a status code to the login
 * activity: 0 when the server answers Success and the login is saved, otherwise 4. The progress
 * view is shown before the request and hidden afterward, and cancelling hides it without reporting
 * a result.
 */
package obbetra.fehd.login;

import android.view.View;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class AccountSyncCallback implements TaskListener {

	final private List accounts;
	final FeLoginActiviy activity;
	/**
	 * Written in onBackground and read in onPostExecute. It starts at 4, so any early exit counts
	 * as failure.
	 */
	private int status;
	
	AccountSyncCallback(final FeLoginActiviy activity, List accounts) {
		this.activity = activity;
		this.accounts = accounts;
		status = 4;
	}

	@Override
	public void onPreExecute(ProgressTask task) {
		activity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackground(ProgressTask task) {
		try {
			// An empty list skips the network call and reports 4.
			if (accounts.size() > 0) {
				// The list's toString text is parsed as a JSON array, and a parse failure lands in
				// the catch block.
				JSONArray accts = new JSONArray(accounts.toString());
				JSONObject body = new JSONObject();
				body.put("PID", "YOUR_PRODUCT_ID");
				body.put("Mcode", AppUtils.getDeviceCode(activity));
				body.put("Data", accts);

				JSONObject responseJson = NetworkUtil.postJsonWithHeaders(
						ServerUrls.googleSigninUrl(), null, body, true);

				if (responseJson != null) {
					String status = responseJson.getString("Status");
					if (status.equals("Success")) {
						String account = responseJson.getString("Account");
						String token = responseJson.getString("Token");
						if(LoginHelper.saveLogin(activity, account, token)){
							// "this." is needed because the local String named status shadows the
							// field.
							this.status = 0;
							return;
						}
					}
				}
			}
		} catch (Exception e) {			
			e.printStackTrace();
		} 
		status = 4;
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		activity.progressView.setVisibility(View.GONE);
		activity.onLoginResult(status);
	}

	@Override
	public void onCancelled(ProgressTask task) {
		activity.progressView.setVisibility(View.GONE);
	}

}
