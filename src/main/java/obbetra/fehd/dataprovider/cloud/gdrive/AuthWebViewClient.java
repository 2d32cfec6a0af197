/*
 * Watches the sign-in web view and ends GDriveAuthActivity once a loaded page's title reports an
 * outcome. A title containing Success hands the code to GDriveApi.authCode and finishes with
 * RESULT_OK, one containing Denied clears it and finishes with RESULT_CANCELED, and any other
 * title leaves the page open.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvolio.java.Logger;

class AuthWebViewClient extends WebViewClient {
    final GDriveAuthActivity activity;

    AuthWebViewClient(GDriveAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String title = view.getTitle();
        view.clearView();
        if (title != null && title.length() > 0) {
            if (title.contains("Success")) {
                // Cuts off a fixed prefix by its length, so the title must begin with exactly
                // "Success Code="; for "Success Code=abc" the code is "abc".
                String code = title.substring("Success Code=".length());
                activity.setResult(Activity.RESULT_OK);
                // Left in the static field for the token request GDriveFileProvider.load makes
                // when no access token is set.
                GDriveApi.authCode = code;
                activity.finish();
            } else if (title.contains("Denied")) {
                activity.setResult(Activity.RESULT_CANCELED);
                GDriveApi.authCode = null;
                activity.finish();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.setTitle(url);
        Logger.debug("URL", url);
    }
}
