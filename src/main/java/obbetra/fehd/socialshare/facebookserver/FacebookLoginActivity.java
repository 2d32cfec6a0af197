package obbetra.fehd.socialshare.facebookserver;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.holoeverywhere.app.Activity;

/**
 * Shows Facebook's sign-in page. LoginWebViewClient takes the access token from the page it
 * redirects to, hands it to FacebookShare and closes this screen.
 */
public class FacebookLoginActivity extends Activity {

	static final String LOGIN_URL = "https://www.facebook.com/dialog/oauth?client_id=YOUR_APP_ID"
			+ "&redirect_uri=https://www.facebook.com/connect/login_success.html"
			+ "&response_type=token&scope=publish_actions&display=touch";

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WebView webView = new WebView(this);
		setContentView(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new LoginChromeClient(this, this));
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.loadUrl(LOGIN_URL);
	}
}
