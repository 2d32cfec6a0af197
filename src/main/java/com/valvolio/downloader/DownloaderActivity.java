package com.valvolio.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.java.task2.ProgressTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.settings.SettingsStore;

/**
 * Opened with a link as its data, for example by a browser. It asks whether to fetch the file
 * into the GCloud offline space or to download it here, and closes when that is done.
 */
public class DownloaderActivity extends Activity {

	/** The choices of DownloadMenu, in its order: 0 GCloud offline download, 1 local download. */
	static final int[] menuItems = { R.string.GCloud, R.string.download };

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getDataString();
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		DownloadMenu.showDownloadMenu(this, url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (LoginHelper.isLoggedIn(this)) {
			addCloudTask(this, url);
		} else {
			finish();
		}
	}

	static void openLogin(Activity activity) {
		activity.startActivityForResult(new Intent(activity, FeLoginActiviy.class), 1);
	}

	static void showLoginDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.login).setMessage(R.string.need_login)
				.setPositiveButton(R.string.login, new ActivityClickListener(activity))
				.setNegativeButton(R.string.cancel, new ActivityFinishClickListener(activity))
				.setOnCancelListener(new FinishOnCancelListener(activity)).show();
	}

	/** Asks the GCloud service to fetch url; the activity closes when it answers. */
	static void addCloudTask(Activity activity, String url) {
		new ProgressTask(new CloudTaskListener(activity, url), true).start(activity);
	}

	/**
	 * The request for gcloud/download/create, or null when no account token is stored.
	 */
	static JSONObject buildCloudRequest(Activity activity, String url) throws JSONException {
		SettingsStore settings = FeApp.getSettings() != null ? FeApp.getSettings() : new SettingsStore(activity);
		String token = settings.getFeToken();
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		JSONObject request = new JSONObject();
		request.put("Token", token);
		request.put("Url", url);
		request.put("FileName", URLUtil.guessFileName(url, null, null));
		request.put("PID", "YOUR_PRODUCT_ID");
		return request;
	}
}
