package obbetra.fehd.dataprovider.cloud.boxnetV2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvolio.java.Logger;

/**
 * Watches page loads for the redirect that carries the authorization code.
 */
class AuthWebViewClient extends WebViewClient{
	final Boxnetv2AuthorizeActivity activity;
	
	AuthWebViewClient(Boxnetv2AuthorizeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	
		activity.setTitle(url);
		// parse url - get code for access_token
		if (url.startsWith("https://redirect.example")) {
			// Takes the value of the "code" query parameter as the code. For example,
			// "...?state=x&code=abc" gives "abc".
			String code = Uri.parse(url).getQueryParameter("code");
			if (code != null) {
				Logger.debug("Boxnetv2AuthorizeActivity", "CODE received");
				activity.setResult(Activity.RESULT_OK);
				// BoxnetProvider.load later exchanges this code for tokens when no access token is set.
				BoxnetV2Api.authCode = code;
			} else {
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finish();
		}
		Logger.debug("Boxnetv2AuthorizeActivity", "URL" + url);
	}
}
