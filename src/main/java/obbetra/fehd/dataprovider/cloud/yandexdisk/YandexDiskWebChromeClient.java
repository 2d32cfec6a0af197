/*
 * Reports page loading to the activity: the title shows the percentage and becomes "OK" at 100,
 * and setProgress gets the value times 100 (50 gives 5000).
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class YandexDiskWebChromeClient extends WebChromeClient {

	final YandexDiskAuthActivity activity;

	YandexDiskWebChromeClient(YandexDiskAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setTitle("Loading..." + newProgress + "%");
		activity.setProgress(newProgress * 100);
		if (newProgress == 100) {
			activity.setTitle("OK");
		}
	}
}
