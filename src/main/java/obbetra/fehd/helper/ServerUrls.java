/*
 * Builds the URLs the app calls on its stat, node, web site and accounts servers from a few static
 * base strings. Paths and query parameters such as language, machine code, market flag and a fixed
 * pid value are appended to those bases. The language comes from the R.string.language resource,
 * so the same call yields different URLs under different UI languages. openAppUrl is the only
 * builder that URL-encodes a value; every other value is joined as given. File.separator is '/' on
 * Android, so it serves as the URL path separator.
 */
package obbetra.fehd.helper;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;

public class ServerUrls {

	/**
	 * Base for serviceApiUrl whenever the language resource is anything other than "SimpChinese".
	 */
	private static String statServerUrl = "http://stat.alpha-host.example:8866";
	/**
	 * Base for serviceApiUrl only when the language resource is exactly "SimpChinese".
	 */
	private static String feServerUrl = "http://node.beta-host.example:8866";
	/**
	 * Base for homeUrl and pageUrl.
	 */
	private static String siteUrl = "http://www.beta-host.example";

	/**
	 * Base for the account, list, help, update-log, verify and shop endpoints, and the default
	 * base for gcloudUrl.
	 */
	private static String accountsUrl = "https://accounts.alpha-host.example";

	private static String quickSendUrl = "https://accounts.alpha-host.example/quicksend";

	/**
	 * Sits under the accounts host, so clientUrl-based builders also target that server.
	 */
	private static String clientUrl = "https://accounts.alpha-host.example/client";

	/**
	 * Yields clientUrl + "/service", the same string that serviceEndpointUrl returns.
	 */
	public static String clientServiceUrl() {
		StringBuilder sb = new StringBuilder(clientUrl);
		sb.append(File.separator);
		sb.append("service");
		return sb.toString();
	}

	/** The setting "gcloud.api.base" (e.g. "http://127.0.0.1:8080") takes the accounts host's place. */
	public static String gcloudUrl() {
		StringBuilder sb = new StringBuilder(System.getProperty("gcloud.api.base", accountsUrl));
		sb.append(File.separator);
		sb.append("gcloud");

		return sb.toString();
	}

	public static String getQuickSendUrl() {
		return quickSendUrl;
	}

	public static String serviceApiUrl(Context context) {
		String langString = context.getString(R.string.language);
		// The match is exact and case-sensitive; every other language value goes to the stat
		// server.
		if (langString.equals("SimpChinese")) {
			return feServerUrl + "/service.ashx";
		} else {
			return statServerUrl + "/service.ashx";
		}
	}

	public static String accountSuccessUrl(Context context) {
		return accountsUrl + "/Account/Success";
	}

	public static String logoutUrl(Context context) {
		// Falls back to a new SettingsStore when the app-level one is not yet available, so the
		// token can still be read.
		SettingsStore settings = FeApp.getSettings();
		if (settings == null) {
			settings = new SettingsStore(context);
		}

		// The token is appended as stored, without encoding.
		return accountsUrl + "/Account/Logout?token="
				+ settings.getFeToken();
	}

	public static String resetPasswordUrl(Context context) {
		String langString = context.getString(R.string.language);
		return accountsUrl + "/Account/ResetPassword?lang=" + langString;
	}

	public static String clientSigninUrl() {
		return clientUrl + File.separator + "ClientSignin";
	}

	public static String googleSigninUrl() {
		StringBuilder sb = new StringBuilder(clientUrl);
		sb.append(File.separator);
		sb.append("GoogleSignin");

		return sb.toString();
	}

	public static String openAppUrl(Context context, String ext) {
		String langString = context.getString(R.string.language);
		String mc = AppUtils.getMachineCode(context);
		String url = null;
		try {
			// Only ext is URL-encoded as UTF-8; lang and mc are appended raw.
			url = accountsUrl + "/list/openapp?ext="
					+ URLEncoder.encode(ext, "utf-8") + "&lang=" + langString
					+ "&pid=" + "YOUR_PRODUCT_ID"
					+ "&mc=" + mc;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this branch uses the
			// single-argument encode with the default charset only as a formal fallback.
			url = accountsUrl + "/list/openapp?ext="
					+ URLEncoder.encode(ext) + "&lang=" + langString
					+ "&pid=" + "YOUR_PRODUCT_ID"
					+ "&mc=" + mc;
		}
		return url;
	}

	public static String listUrl(Context context, String command) {
		String langString = context.getString(R.string.language);
		String mc = AppUtils.getMachineCode(context);
		// The market flag is 1 when the Play Store package "com.android.vending" is installed, and
		// 0 otherwise.
		boolean isguge = PackageUtils
				.isPackageInstalled("com.android.vending",
						context.getPackageManager());
		int market = isguge ? 1 : 0;
		// command must be non-null. "get_new_app" selects type=app, "get_new_game" selects
		// type=game, and any other value selects type=plug.
		if (command.equals("get_new_app")) {
			StringBuilder sb = new StringBuilder(accountsUrl);
			sb.append("/List/Index");
			sb.append("?type=app");
			sb.append("&lang=");
			sb.append(langString);
			sb.append("&mc=");
			sb.append(mc);
			sb.append("&market=");
			sb.append(market);
			sb.append("&pid=");
			sb.append("YOUR_PRODUCT_ID");
			return sb.toString();
		} else if (command.equals("get_new_game")) {
			StringBuilder sb = new StringBuilder(accountsUrl);
			sb.append("/List/Index");
			sb.append("?type=game");
			sb.append("&lang=");
			sb.append(langString);
			sb.append("&mc=");
			sb.append(mc);
			sb.append("&market=");
			sb.append(market);
			sb.append("&pid=");
			sb.append("YOUR_PRODUCT_ID");
			return sb.toString();
		} else {
			StringBuilder sb = new StringBuilder(accountsUrl);
			sb.append("/List/Index");
			sb.append("?type=plug");
			sb.append("&lang=");
			sb.append(langString);
			sb.append("&mc=");
			sb.append(mc);
			sb.append("&market=");
			sb.append(market);
			sb.append("&pid=");
			sb.append("YOUR_PRODUCT_ID");
			return sb.toString();
		}
	}

	public static String homeUrl(Context context) {
		String langString = context.getString(R.string.language);
		String mc = AppUtils.getMachineCode(context);
		boolean isguge = PackageUtils
				.isPackageInstalled("com.android.vending",
						context.getPackageManager());
		int market = isguge ? 1 : 0;
		// Here the language is a path segment rather than a query value: siteUrl +
		// "/home/index/<lang>?id=<mc>&m=<0|1>&pid=...".
		StringBuilder sb = new StringBuilder(siteUrl);
		sb.append("/home/index/");
		sb.append(langString);
		sb.append("?id=");
		sb.append(mc);
		sb.append("&m=");
		sb.append(market);
		sb.append("&pid=");
		sb.append("YOUR_PRODUCT_ID");
		return sb.toString();
	}

	public static String helpUrl() {
		String url = accountsUrl + "/help?language=";
		// Reads the language through the FileLister singleton instead of a Context, so that
		// instance and FeApp settings must already exist.
		if (FileLister.getInstance().getString(R.string.language)
				.equals("SimpChinese")) {
			url += "simpchinese";
		} else {
			url += "english";
		}

		// Theme setting 1 selects dark; any other value selects light.
		if (FeApp.getSettings().getThemeSetting() == 1) {
			url += "&theme=dark";
		} else {
			url += "&theme=light";
		}

		url += "&pid=YOUR_PRODUCT_ID";
		return url;
	}

	public static String pageUrl(Context context, String page) {
		String langString = context.getString(R.string.language);
		StringBuilder sb = new StringBuilder(siteUrl);
		sb.append(File.separator);
		sb.append(page);
		// The language is joined with '&', so page must already contain the '?' that starts its
		// query string.
		sb.append("&lang=");
		sb.append(langString);
		return sb.toString();
	}

	public static String getAccountsUrl() {
		return accountsUrl;
	}

	public static String updateLogUrl(Context context, String version) {
		String langString = context.getString(R.string.language);
		StringBuilder sb = new StringBuilder(accountsUrl);
		sb.append("/client/updatelog?Version=");
		// The version is inserted unencoded between "Version=" and "&Language=".
		sb.append(version);
		sb.append("&Language=");
		sb.append(langString);
		sb.append("&Pid=");
		sb.append("YOUR_PRODUCT_ID");
		return sb.toString();
	}

	public static String serviceEndpointUrl() {
		// Produces the same URL as clientServiceUrl.
		StringBuilder sb = new StringBuilder(clientUrl);
		sb.append(File.separator);
		sb.append("service");

		return sb.toString();
	}

	public static String reportOrderUrl() {
		StringBuilder sb = new StringBuilder(clientUrl);
		sb.append(File.separator);
		sb.append("ReportOrder");

		return sb.toString();
	}

	public static String verifyProkeyUrl() {
		// Built on accountsUrl directly, not under the client path.
		StringBuilder sb = new StringBuilder(accountsUrl);
		sb.append(File.separator);
		sb.append("VerifyProkey");

		return sb.toString();
	}

	public static String shopPriceUrl() {
		StringBuilder sb = new StringBuilder(accountsUrl);
		sb.append(File.separator);
		sb.append("v7");
		sb.append(File.separator);
		sb.append("getShopPrice");
		return sb.toString();
	}

}
