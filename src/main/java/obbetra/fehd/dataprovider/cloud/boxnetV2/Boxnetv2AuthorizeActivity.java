/*
 * Runs the Box sign-in. startAuthorize either restores saved tokens for a server and opens the Box
 * file tab at "root", or clears the API state and starts this activity for a result. The activity
 * loads the authorize URL in a WebView with JavaScript enabled. AuthWebViewClient captures the
 * code, sets the result and finishes the activity, while AuthChromeClient shows progress.
 */
package obbetra.fehd.dataprovider.cloud.boxnetV2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.statistics.StatisticsManager;

public class Boxnetv2AuthorizeActivity extends Activity {
	private WebView webView;
	private ActionBar actionBar;
	/**
	 * Set by both startAuthorize and onCreate; it is static, so the most recent value is the one
	 * kept.
	 */
	public static String authServerUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true); // 显示应用程序图标侧面的向左的箭头
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除全屏
		
		if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.login_webview);
		webView = (WebView) findViewById(R.id.show_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		// Expects extras carrying SERVER_UUID, as startAuthorize supplies them.
		authServerUuid = getIntent().getExtras().getString("SERVER_UUID");
		loadAuthPage(authServerUuid);
	}

	public void loadAuthPage(String server_uuid) {
		webView.setWebChromeClient(new AuthChromeClient(this));
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.loadUrl(BoxnetV2Api.getAuthorizeUrl());
	}

	/**
	 * activity must be a FileLister. A saved access token for server_uuid is reused together with
	 * its refresh token; otherwise login starts with request code 299.
	 */
	public static void startAuthorize(android.app.Activity activity, String server_uuid) {
		authServerUuid = server_uuid;
		FileLister lister = ((FileLister) activity);
		Log.i("boxnet------", "lastServerUuid = " + authServerUuid);

		if (FeApp.getSettings().getBoxToken(server_uuid) != null) {
			BoxnetV2Api.accessToken = FeApp.getSettings().getBoxToken(server_uuid);
			BoxnetV2Api.refreshToken = FeApp.getSettings().getBoxRefToken(server_uuid);
			Log.i("boxnet------", "Boxnetv2Util.token loaded");
			Log.i("boxnet------", "Boxnetv2Util.refresh_token loaded");

			// 若之前登陆过网盘，则直接显示网盘文件列表
			StatisticsManager.countAction(4);
			Intent intentFileLister = new Intent();
			TabType tabType = TabType.FILE;
			intentFileLister.putExtra("mode", 21);
			intentFileLister.putExtra("path", "root");
			lister.openPage(lister.addPage(tabType, intentFileLister));
		} else {
			// 若没有登陆过，则打开WebView登陆网页
			BoxnetV2Api.authCode = null;
			BoxnetV2Api.accessToken = null;
			BoxnetV2Api.refreshToken = null;
			Intent intent = new Intent();
			intent.setClass(activity, Boxnetv2AuthorizeActivity.class);
			intent.putExtra("SERVER_UUID", server_uuid);
			activity.startActivityForResult(intent, 299);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the login page.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
