package obbetra.fehd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;

import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.statistics.StatisticsInfo;

/**
 * The distribution channel of this build and the check for a newer version. The channel is the
 * "channel" meta-data of the application in the manifest, read once; without it the channel is
 * "". The update check asks the service on a background thread and fills the fields that
 * FileLister and Dialogs read once isFinished() is true.
 */
public class UpdateChecker {

	private static String channel;

	/** Store badge from the last check: 1 new items in the store, 2 items on sale. */
	public static int shopFlag = 0;

	public boolean updateAvailable = false;
	public boolean forceUpdate = false;
	public String updateDescription;
	/** The service's marker for where the update came from, sent back with the download report. */
	public String upFromServer = "";
	private String updateUrl;
	private volatile boolean finished = false;

	public static String getChannel(Context context) {
		if (channel == null && context != null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				channel = info.metaData != null ? info.metaData.getString("channel") : null;
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (channel == null) {
				channel = "";
			}
		}
		return channel == null ? "" : channel;
	}

	private static boolean isChannel(String name) {
		return getChannel(FeApp.getInstance()).equals(name);
	}

	public static boolean isMarketChannel() {
		return isChannel("market");
	}

	public static boolean isAmazonChannel() {
		return isChannel("amazon");
	}

	public static boolean isTstoreChannel() {
		return isChannel("tstore");
	}

	public static boolean isTestChannel() {
		return isChannel("test");
	}

	public static boolean isPartnerStoreChannel() {
		return isChannel("partnerstore");
	}

	public static boolean isCarrierStoreChannel() {
		return isChannel("carrierstore");
	}

	/** Push messages go to every channel except the Google and Amazon stores. */
	public static boolean isPushChannel() {
		return !isMarketChannel() && !isAmazonChannel();
	}

	/** True when this is the obbetra.fehd package, not the obbetra.filexpert one. */
	public static boolean isOfficialPackage() {
		return FeApp.getInstance() != null && "obbetra.fehd".equals(FeApp.getInstance().getPackageName());
	}

	/**
	 * Posts a request built like DownloadManager's (Type, Code, PID, Data) to the service and
	 * returns its answer. Must run off the UI thread.
	 */
	public static JSONObject encryptRequest(JSONObject request) throws IOException, JSONException {
		return NetworkUtil.postJson(request, ServerUrls.serviceApiUrl(FeApp.getInstance()));
	}

	/**
	 * Starts the update check when the setting allows it; the returned checker is finished at once
	 * otherwise.
	 */
	public static UpdateChecker checkUpdate(Context context) {
		UpdateChecker checker = new UpdateChecker();
		if (FeApp.getSettings() != null && FeApp.getSettings().isCheckUpdateOnStartup()) {
			new UpdateCheckThread(checker).start();
		} else {
			checker.finished = true;
		}
		return checker;
	}

	/** Queues the download of the update package in the download service. */
	public static void submitTask(Activity activity, String url, boolean force, String from) {
		DownloadRequest request = new DownloadRequest(url.substring(url.lastIndexOf('/') + 1), url);
		request.setNotify(force);
		DownloadHelper.addTask(activity, request);
	}

	public boolean isFinished() {
		return finished;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/** Tells the service, on a background thread, that the update download starts. */
	public void startDownloadReport() {
		try {
			JSONObject data = new JSONObject();
			data.put("From", upFromServer);
			new ReportThread(buildRequest("UpdateDownload", data)).start();
		} catch (JSONException e) {
		}
	}

	static JSONObject buildRequest(String type, JSONObject data) throws JSONException {
		StatisticsInfo info = FeApp.getStatistics();
		data.put("Version", info.versionName);
		data.put("Channel", getChannel(FeApp.getInstance()));
		data.put("Language", info.language);
		JSONObject request = new JSONObject();
		request.put("Type", type);
		request.put("Code", info.encodedId);
		request.put("PID", "PID_PLACEHOLDER");
		request.put("Data", data);
		return request;
	}

	/** Reads the answer of the update check; a failed check leaves no update. */
	void check() {
		try {
			JSONObject response = encryptRequest(buildRequest("CheckUpdate", new JSONObject()));
			if (response != null && "success".equals(response.optString("Status"))) {
				updateUrl = response.optString("Url", null);
				updateDescription = response.optString("Description", null);
				forceUpdate = response.optBoolean("Force");
				upFromServer = response.optString("From", "");
				shopFlag = response.optInt("ShopFlag");
				updateAvailable = response.optBoolean("Update") && updateUrl != null;
			}
		} catch (Exception e) {
		}
		finished = true;
	}
}
