package obbetra.fehd.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import obbetra.fehd.helper.ServerUrls;

/**
 * Keeps the account pages inside the screen's WebView and closes the screen once the account
 * server shows its success page.
 */
class LoginWebViewClient extends WebViewClient {

	final FeForgetPsdActivity activity;

	LoginWebViewClient(FeForgetPsdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(ServerUrls.accountSuccessUrl(activity))) {
			activity.finish();
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
