package obbetra.fehd.socialshare.facebookserver;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

	final FacebookLoginActivity loginActivity;

	LoginWebViewClient(FacebookLoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		loginActivity.finish();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The token is the text between "access_token=" and the first "&ex". The 13 added is the
		// length of "access_token=". Posting starts before this screen closes.
		if (url.contains("access_token=")) {
			String token = url.substring(
					url.indexOf("access_token=") + 13, url.indexOf("&ex"));
			new TokenPostThread(this, token).start();
			loginActivity.finish();
		} else {
			view.loadUrl(url);
		}
		// Returning true means this client handles every navigation itself, loading other URLs
		// into the same view.
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 处理https请求
		handler.cancel();
	}

}
