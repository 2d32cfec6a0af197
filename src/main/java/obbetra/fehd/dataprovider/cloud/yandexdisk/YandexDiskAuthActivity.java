/*
 * Runs the Yandex Disk sign-in in a WebView: onCreate clears cookies, enables JavaScript and loads
 * the URL from the "url" extra. YandexDiskWebViewClient watches for the custom-scheme redirect,
 * calls handleRedirect, and on success calls saveUserName. Both write to settings keyed by the
 * static tokenKey, and the user name also goes to YandexDiskUtil.userName.
 * YandexDiskWebChromeClient reports loading progress in the title.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;

public class YandexDiskAuthActivity extends Activity {
	private WebView webView;

	private ActionBar actionBar;

	public static String tokenKey = "";

	/**
	 * Kept so saveUserName can read the cookies set for the sign-in site.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();

		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (UpdateChecker.getChannel(YandexDiskAuthActivity.this).equals(
				"wangxun")) {
			if ("HDamazon".equals("officialwangxun"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		super.setContentView(R.layout.login_webview);

		webView = (WebView) findViewById(R.id.show_webview);

		webView.setWebViewClient(new YandexDiskWebViewClient(this));

		webView.setWebChromeClient(new YandexDiskWebChromeClient(this));

		Intent intent = getIntent();
		if (!intent.equals(null)) {
			Bundle extras = intent.getExtras();

			if (extras != null) {
				// Without a "url" extra nothing is loaded and the view stays blank.
				if (extras.containsKey("url")) {
					url = extras.getString("url");
					WebSettings webSetting = webView.getSettings();
					webSetting.setJavaScriptEnabled(true);
					webSetting.setSupportZoom(true);

					// 清除cookie
					CookieSyncManager.createInstance(getApplicationContext());
					// Cookies are cleared so the page asks for a fresh sign-in instead of reusing
					// an earlier session.
					CookieManager.getInstance().removeAllCookie();
					webView.requestFocus();
					webView.loadUrl(this.url);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Leaving through Up finishes without setting a result.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Extract the access token from the redirect and store it
	 * 
	 * @param url
	 *            redirect to read
	 * @return false if access was denied or no token was found, true otherwise
	 */
	final boolean handleRedirect(String url) {
		// A denied authorization redirects with access_denied
		if (url.contains("access_denied"))
			return false;

		String accessToken = "";
		// Example: for "...#access_token=abc&token_type=bearer", adding 13 skips "access_token=",
		// so the substring up to "&token_type" is "abc".
		int startIndex = url.indexOf("access_token");
		int endIndex = url.indexOf("&token_type");

		// If either marker is missing, or the token name sits at index 0, the token stays empty
		// and false is returned.
		if (startIndex <= 0 || endIndex <= 0) {
		} else {
			accessToken = url.substring(startIndex + 13, endIndex);
		}

		// Only the length is logged, never the token itself.
		Log.d("YandexDiskAuthActivity", "access token length " + accessToken.length());

		if (accessToken != null && accessToken.length() > 0) {
			FeApp.getSettings().saveYandexToken(tokenKey, accessToken);
			return true;
		}
		return false;
	}

	/**
	 * Read the Yandex login from the cookies and store it as the user name
	 */
	public void saveUserName() {
		if (this.url != null) {
			String cookie = CookieManager.getInstance().getCookie(this.url);
			if (cookie != null && cookie.contains("yandex_login")) {
				// Example: "yandex_login=abc; x=1" gives "abc", since 13 skips "yandex_login="; as
				// the last cookie with no ";" after it, the value runs to the end.
				int startIndex = cookie.indexOf("yandex_login");
				int endIndex = cookie.indexOf(";", startIndex);
				if (endIndex < 0) {
					YandexDiskUtil.userName = cookie.substring(
							startIndex + 13, cookie.length());
				} else {
					YandexDiskUtil.userName = cookie.substring(
							startIndex + 13, endIndex);
				}

				// Saved under the same tokenKey as the access token.
				FeApp.getSettings().saveYandexAccount(tokenKey,
						YandexDiskUtil.userName);
				Log.d("YandexDiskAuthActivity", "YandexdiskUtil.userName"
						+ YandexDiskUtil.userName);
			}
		}
	}
}
