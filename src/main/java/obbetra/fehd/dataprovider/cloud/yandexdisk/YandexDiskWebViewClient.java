package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class YandexDiskWebViewClient extends WebViewClient {

	final YandexDiskAuthActivity activity;

	YandexDiskWebViewClient(YandexDiskAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every URL but the custom-scheme redirect is loaded in this view, and true is returned so
		// the WebView does not handle it a second time. The redirect carries the access token, so
		// it is neither loaded nor logged.
		if (!url.startsWith("feyandex://oauth.yandex.com/")) {
			view.loadUrl(url);
			Log.d("YandexDiskAuthActivity", url);
		}

		// The custom-scheme redirect ends the sign-in. On success the token and user name are
		// stored and result code 1 is returned. On denial the cookies are cleared.
		if (url.startsWith("feyandex://oauth.yandex.com/")) {
			if (activity.handleRedirect(url)) {
				activity.saveUserName();
				Intent intent = new Intent(activity, FileLister.class);

				activity.setResult(1, intent);

				activity.finish();
			} else {
				// 清除cookie
				CookieManager.getInstance().removeAllCookie();
				activity.finish();
			}
		}
		return true;
	}

	/**
	 * Shows a network error when the host lookup fails, then closes the
	 * sign-in activity
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Log.d("YandexDiskAuthActivity", "onReceivedError" + errorCode + description + failingUrl);
		// Any load error closes the activity; only a failed host lookup also shows a message.
		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
			AppUtils.showMessage(R.string.yandex_disk_network_error);
		}
		activity.finish();
	}

}
