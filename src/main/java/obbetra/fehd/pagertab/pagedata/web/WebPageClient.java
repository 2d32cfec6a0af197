/*
 * Handles WebView events for a WebPage. Links containing a market URI open the store app, or
 * explain that it is missing. Every other link goes to WebPage.handleUrl and then loads in the
 * WebView. Page start and finish update the page's url and title, and report them to the pager tab
 * only while this page is the current one.
 */
package obbetra.fehd.pagertab.pagedata.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.holoeverywhere.app.AlertDialog;

import com.valvolio.java.Logger;

import obbetra.fehd.R;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.ServerUrls;

class WebPageClient extends WebViewClient {
	final WebPage page;

	WebPageClient(WebPage page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean b = false;
		String decodedUrl = null;
		String urlx = null;

		try {
			decodedUrl = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			decodedUrl = URLDecoder.decode(url);
		}

		if (decodedUrl != null) {
			if (decodedUrl.contains("market://")) {
				if (!PackageUtils.isPackageInstalled(
						"com.android.vending",
						page.getFileLister().getPackageManager())) {
					new AlertDialog.Builder(page.getFileLister())
							.setTitle(R.string.tip)
							.setMessage(R.string.install_market_app)
							.setPositiveButton(R.string.Okay, null).create()
							.show();
					b = true;
				} else {
					page.handleUrl(decodedUrl);

					urlx = decodedUrl.substring(decodedUrl.indexOf("market://"));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(urlx));
					page.fileLister.startActivity(intent);
					b = true;
				}
			} else {
				// Non-market links reach handleUrl undecoded, and returning false lets the WebView
				// load them itself.
				page.handleUrl(url);
			}
		}
		return b;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug("WebPageClient", "view.getUrl()=" + view.getUrl());
		Logger.debug("WebPageClient", "view.getTitle()=" + view.getTitle());
		Logger.debug("WebPageClient", "url=" + url);
		page.title = view.getTitle();
		Logger.debug("WebPageClient",
				"ServerAddress.getSuccessAddress="
						+ ServerUrls.accountSuccessUrl(page.fileLister));

		// Only the current tab shows the finished page's title.
		if (page.pagerTab.getCurrentPage() == page) {
			page.pagerTab.onResult(page.getPageId(), view.getTitle());
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		page.url = url;
		page.title = view.getTitle();
		// While loading, the current tab shows the loading string instead of a title.
		if (page.pagerTab.getCurrentPage() == page) {
			page.pagerTab.onResult(page.getPageId(),
					page.fileLister.getString(R.string.loading));
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any certificate error cancels the load; nothing is shown to the user.
		handler.cancel();
	}
}
