/*
 * Reports page-load progress of the sign-in web view on the hosting GDriveAuthActivity, through
 * its title and its progress bar.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthChromeClient extends WebChromeClient {
    final GDriveAuthActivity activity;

    AuthChromeClient(GDriveAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.setTitle("Loading..." + progress + "%");
        // Activity progress runs from 0 to 10000, so a page at 45 percent sets 4500; at 100 the
        // title turns to a final OK.
        activity.setProgress(progress * 100);
        if (progress == 100) {
            activity.setTitle("OK");
        }
    }
}
