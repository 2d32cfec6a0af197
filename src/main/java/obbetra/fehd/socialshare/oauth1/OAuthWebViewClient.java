package obbetra.fehd.socialshare.oauth1;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import obbetra.fehd.R;

class OAuthWebViewClient extends WebViewClient {

	final OAuthWebViewActivity oauthActivity;

	OAuthWebViewClient(OAuthWebViewActivity oauthActivity) {
		this.oauthActivity = oauthActivity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 处理https请求
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		oauthActivity.finish();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A URL carrying both oauth_token and oauth_verifier is the callback. It closes the screen
		// and starts the token exchange off the UI thread.
		if (url.contains("oauth_token=") && url.contains("oauth_verifier=")) {
			handleRedirect(url);
		}
	}

	public void handleRedirect(String url) {
		oauthActivity.finish();
		new OAuthTokenThread(this, url).start();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Callback URLs are not loaded, except for tweibo when the verifier follows an &. That
		// page then reaches onPageFinished.
		if (url.contains("oauth_token=") && url.contains("oauth_verifier=")) {
			if (oauthActivity.mode == R.string.tweibo) {
				if (url.contains("&oauth_verifier=")) {
					view.loadUrl(url);
				}
			} else {
				handleRedirect(url);
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
