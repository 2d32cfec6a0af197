/*
 * Sends a like for one package to the service API on a background thread, at most once per
 * package; the outcome is remembered in the ilike_app preferences, keyed by package name. The
 * request is a JSON envelope of type AppLike whose Data object carries package, app name, language
 * and version.
 */
package obbetra.fehd.toolbar;

import android.content.Context;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.SharedPreferences;
import org.json.JSONObject;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Crypto;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.settings.PreferenceUtils;

class LikeThread extends Thread {
	final AppToolbarAction toolbarAction;

	LikeThread(AppToolbarAction action, Activity activity,
			String packageName) {
		super();
		this.toolbarAction = action;
		this.activity = activity;
		this.packageName = packageName;
	}

	private final Activity activity;

	private final String packageName;

	@Override
	public void run() {
		super.run();
		SharedPreferences sharedPreferences = this.activity
				.getSharedPreferences("ilike_app", Context.MODE_PRIVATE);
		// A missing key defaults to Ilike, meaning not yet sent. After a successful send the value
		// becomes success_send, and later runs only show a failure toast.
		String likeState = PreferenceUtils.getString(sharedPreferences,
				this.packageName, "Ilike");

		if (likeState.equals("Ilike")) {
			try {
				Crypto crypto = new Crypto();
				String appName = AppUtils.getAppName(this.activity);
				// Code carries the app name encrypted with Crypto.
				String code = crypto.encrypt(appName);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Package", this.packageName);
				jsonObject.put("Name", appName);
				jsonObject.put("Language",
						this.activity.getString(R.string.language));
				jsonObject.put("Version",
						AppUtils.getVersionName(this.activity));
				JSONObject js = new JSONObject();
				js.put("Type", "AppLike");
				js.put("Code", code);
				js.put("PID", "YOUR_PRODUCT_ID");
				js.put("Data", jsonObject);

				JSONObject jObject = NetworkUtil.postJson(js,
						ServerUrls.serviceApiUrl(this.activity));
				// A null response shows nothing. Any exception, including a missing Status field,
				// is printed and leaves the state unsent.
				if (jObject != null) {
					if (jObject.getString("Status").equals("success")) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString(this.packageName, "success_send");
						editor.commit();
						AppUtils.showToast(R.string.send_like_info);
					} else {
						AppUtils.showToast(R.string.not_send_like_info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppUtils.showToast(R.string.send_like_info_fail);
		}
	}
}
