/*
 * Hosts the Google Drive sign-in page in a web view and, through startAuth, decides whether
 * sign-in is needed at all. startAuth first looks for a token saved under the account's uuid: if
 * one exists it loads it into GDriveApi and opens a file tab at the drive root, otherwise it
 * clears the token state and starts this activity for a result. onCreate loads the authorization
 * URL with AuthChromeClient and AuthWebViewClient attached, and the latter finishes the activity
 * once the page reports success or denial. The account uuid travels both as an intent extra and in
 * the static serverUuid field.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.statistics.StatisticsManager;

public class GDriveAuthActivity extends Activity {
    private ActionBar actionBar;

    private WebView webView;

    /**
     * Static so that GDriveFileProvider.load can save the new tokens under the account that
     * started sign-in.
     */
    public static String serverUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Shows the status bar even when the window was set to full screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.login_webview);
        webView = (WebView) findViewById(R.id.show_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Requires the intent to carry extras holding SERVER_UUID, as the intent built by
        // startAuth does.
        this.serverUuid = getIntent().getExtras().getString("SERVER_UUID");
        loadAuthPage(serverUuid);
    }


    /**
     * Both clients are set before loadUrl so the first page's progress and title already reach
     * them; the URL comes from GDriveApi for response type code.
     */
    public void loadAuthPage(String uuid) {
        webView.setWebChromeClient(new AuthChromeClient(this));
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.loadUrl(GDriveApi.buildAuthUrl("code", null));
    }

    /**
     * The caller must be a FileLister as well as an Activity, since the cast below fails
     * otherwise.
     */
    public static void startAuth(android.app.Activity activity, String serverUuid) {
        GDriveAuthActivity.serverUuid = serverUuid;
        FileLister lister = (FileLister) activity;

        if (FeApp.getSettings().getGDriveToken(serverUuid) != null) {
            GDriveApi.accessToken = FeApp.getSettings().getGDriveToken(serverUuid);
            GDriveApi.refreshToken = FeApp.getSettings().getGDriveRefToken(serverUuid);
            StatisticsManager.countAction(38);

            Intent intent = new Intent();
            TabType type = TabType.FILE;
            // Mode 33 is the value GDriveFileProvider.getProviderType returns, and path "root" is
            // the alias loadFolder maps to the real root folder id.
            intent.putExtra("mode", 33);
            intent.putExtra("path", "root");
            lister.openPage(lister.addPage(type, intent));

        } else {
            // All three values are cleared, so the next load sees no access token and
            // exchanges the new auth code for tokens.
            GDriveApi.authCode = null;
            GDriveApi.accessToken = null;
            GDriveApi.refreshToken = null;
            Intent intent = new Intent();
            intent.setClass(activity, GDriveAuthActivity.class);
            intent.putExtra("SERVER_UUID", serverUuid);
            // The outcome returns to the caller's onActivityResult under request code 307, with
            // RESULT_OK or RESULT_CANCELED set by AuthWebViewClient.
            activity.startActivityForResult(intent, 307);
        }
    }

    /**
     * Up navigation finishes without setting a result, which the caller receives as
     * RESULT_CANCELED while authCode stays null as startAuth left it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
