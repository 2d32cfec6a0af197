package obbetra.fehd.socialshare.facebookserver;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LoginChromeClient extends WebChromeClient {
	final FacebookLoginActivity loginActivity;
    private final Activity activity;

    LoginChromeClient(FacebookLoginActivity loginActivity, Activity activity) {
		this.loginActivity = loginActivity;
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.setTitle("Loading..." + progress + "%");
        // setProgress expects 0 to 10000, so the WebView percent is scaled by 100, e.g. 45 becomes
        // 4500. At 100 the title changes to OK.
        activity.setProgress(progress * 100);
        if (progress == 100) {
            activity.setTitle("OK");
        }
    }
}
