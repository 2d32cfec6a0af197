/*
 * Fragment page that shows a WebView inside the file lister. The WebView is built in onCreate and
 * loads the given url, or the home URL when none is given. Each onCreateView moves that same view
 * into a fresh layout. WebPageClient keeps url and title current and passes each navigated URL to
 * handleUrl. handleUrl records an install statistic for links marked with filexpert=1. isLazy
 * steps back through WebView history.
 */
package obbetra.fehd.pagertab.pagedata.web;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvolio.downloader.DownloadManager;

import java.util.HashMap;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.helper.ShareServiceManager;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;

public class WebPage extends AbstractPageFragment {
	private WebView webView;
	private View webContainer;
	String url;
	String title;
	/**
	 * Static and shared by all pages; reset to false on each onCreate.
	 */
	public static boolean loaded = false;
	private static WebPage instance = null;

	public WebPage(String url) {
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		loaded = false;
		if (TextUtils.isEmpty(url)) {
			url = ServerUrls.homeUrl(fileLister);
		}
		// The view is built once here rather than in onCreateView, so page state survives view
		// recreation.
		webContainer = fileLister.getLayoutInflater()
				.inflate(R.layout.webview, null);
		webView = (WebView) webContainer.findViewById(R.id.webview);

		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDownloadListener(new DownloadManager(fileLister));
		webView.setWebViewClient(new WebPageClient(this));
		webView.loadUrl(url);
	}

	private HashMap<String, String> parseParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String s : url.split("&")) {
			String ss[] = s.split("=");
			if (ss.length == 2) {
				params.put(ss[0], ss[1]);
			}
		}
		return params;
	}

	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup mainContainer = (ViewGroup) inflater.inflate(
				R.layout.fragment_base, container, false);
		// A View can have only one parent. Adding webContainer while it is still attached to the
		// previous layout would throw IllegalStateException.
		if (this.container != null) {
			this.container.removeView(webContainer);
		}
		mainContainer.addView(webContainer);
		this.container = mainContainer;
		// Starts the downloader service when it is not already running, alongside the
		// DownloadManager set as the WebView's download listener.
		if (!ShareServiceManager.isDownloaderRunning(FileLister.getInstance())) {
			ShareServiceManager
					.startDownloaderService(fileLister, null);
		}
		return mainContainer;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Hands the page to pageController instead of writing anything to outState.
		pageController.updateForPage(WebPage.this);
	}

	@Override
	public void onDestroyView() {
		webView.requestFocus();
	}

	@Override
	public boolean isLazy() {
		boolean b = false;
		if (webView.canGoBack()) {
			webView.goBack();
			b = true;
		}
		return b;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	public void handleUrl(String url) {
		HashMap<String, String> params = parseParams(url);

		String packageName = params.get("pkg");

		// Records an install only for filexpert=1. It passes the "pkg", "f" and "fn" parameters
		// along with the channel, and uses the app-wide settings when they exist.
		if (params.containsKey("filexpert")) {
			if (params.get("filexpert").equals("1")) {
				String click_id = params.get("f");
				String origin_id = "1517067787";
				// Uses the app-wide settings when present, otherwise a fresh SettingsStore.
				if (FeApp.getSettings() != null) {
					StatisticsManager.recordInstall(FeApp.getSettings(),
							packageName,
							UpdateChecker.getChannel(fileLister), click_id,
							"1517067787", params.get("fn"), -1);
				} else {
					SettingsStore settings = new SettingsStore(
							fileLister);
					StatisticsManager.recordInstall(settings, packageName,
							UpdateChecker.getChannel(fileLister), click_id,
							origin_id, params.get("fn"), -1);
				}
			}
		}
	}

}
