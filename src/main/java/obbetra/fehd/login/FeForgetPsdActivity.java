/*
 * Shows the password-reset page in a web view, with an up button in the action bar. The back key
 * first steps back through the page history, and the home item closes the activity.
 */
package obbetra.fehd.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.ServerUrls;

public class FeForgetPsdActivity extends Activity {

	private ActionBar actionBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = this.getSupportActionBar();
		
		// The action bar may be absent, so its setup is skipped then.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.app_name);
		}
		
		// landscape only for one channel build
		if(UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Clears fullscreen so the system bar stays visible over the web page.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_webview);

		webView = (WebView) findViewById(R.id.show_webview); 
		webView.requestFocus();  
		webView.loadUrl(ServerUrls.resetPasswordUrl(this));  
		webView.setWebViewClient(new LoginWebViewClient(FeForgetPsdActivity.this));

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back goes to the previous web page while there is one, and only then falls through to
		// the default behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 		
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}		
		return result;
	}
}
