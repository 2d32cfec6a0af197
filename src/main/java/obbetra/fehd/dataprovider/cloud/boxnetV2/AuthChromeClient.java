/*
 * Reports WebView load progress on the authorize activity: the title reads "Loading...40%" at 40,
 * then "OK" at 100, and window progress is scaled onto 0–10000.
 */
package obbetra.fehd.dataprovider.cloud.boxnetV2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthChromeClient extends WebChromeClient{
	final Boxnetv2AuthorizeActivity activity;
	
	AuthChromeClient(Boxnetv2AuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.setTitle("Loading..." + progress + "%");
		activity.setProgress(progress * 100);
		if (progress == 100) {
			activity.setTitle("OK");
		}
	}
}
