package obbetra.fehd.socialshare.oauth1;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.UpdateChecker;
import obbetra.fehd.socialshare.ShareService;

/**
 * Hosts the OAuth authorization page. The launching intent must carry a "url" string and an int
 * "mode" naming the service resource.
 */
public class OAuthWebViewActivity extends Activity {

	ShareService shareTarget = null;
	boolean loading = false;
	private WebView webView;
	public int mode;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String chennel = UpdateChecker.getChannel(this);
		if (chennel.equals("wangxun") && "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		webView = new WebView(this);
		setContentView(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		Bundle extras = getIntent().getExtras();
		// Both extras are required; a launch without extras throws here.
		mode = extras.getInt("mode");
		webView.loadUrl(extras.getString("url"));

		webView.setWebChromeClient(new OAuthChromeClient(this, this));
		webView.setWebViewClient(new OAuthWebViewClient(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen outright and is consumed, so page history is never navigated.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
