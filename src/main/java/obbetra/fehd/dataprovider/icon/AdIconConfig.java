/*
 * Reads an icon entry from JSON and makes sure its image is in the local icon folder. It starts an
 * IconDownloadThread when the file is missing or when the stored settings record has no icon path.
 * The thread reports back by setting the static downloadedIconPath and calling saveSettings, which
 * writes a JSON record with id, url, icon path and show=false into SettingsStore.
 */
package obbetra.fehd.dataprovider.icon;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.SettingsStore;

public class AdIconConfig {
	private SettingsStore settings = FeApp.getSettings();

	private int appId;

	private String url;

	String iconName;

	/**
	 * Shared with IconDownloadThread, which sets it before calling saveSettings; because it is
	 * static, the last finished download wins across instances.
	 */
	static String downloadedIconPath;

	public AdIconConfig(JSONObject json, Context context) {
		load(json, context);
	}

	public void load(JSONObject json, Context context) {
		File appdir = FileUtils.fromPath(AppUtils.getIconDir());
		if (!appdir.exists()) {
			appdir.mkdirs();
		}
		// optInt gives 0 and optString gives "" when a key is missing, so absent fields do not
		// throw.
		appId = json.optInt("ID");
		iconName = json.optString("Icon");
		url = json.optString("Url");
		String iconFileName = AppUtils.getFileName(iconName);
		File localIcon = FileUtils.child(appdir, iconFileName);
		JSONObject showDlgAd;
		String value;
		if (localIcon.exists()) {
			value = settings.getShowDlgAd();
			try {
				// a cached icon without a saved path is fetched again
				if (value.equals("")) {
					localIcon.delete();
					downloadIcon(FileUtils.child(appdir, iconFileName));
				} else {
					showDlgAd = new JSONObject(value);
					// getString throws JSONException when iconpath is absent; the catch below then
					// leaves the existing file in place and starts no download.
					if (showDlgAd != null
							&& (showDlgAd.getString("iconpath") == null || showDlgAd
									.getString("iconpath").equals(""))) {
						localIcon.delete();
						downloadIcon(FileUtils.child(appdir, iconFileName));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			downloadIcon(localIcon);
		}
	}

	public void downloadIcon(File file) {
		// Runs on its own thread, so load returns before the icon is on disk.
		IconDownloadThread t = new IconDownloadThread(
				this, file);
		t.start();
	}

	public void saveSettings() throws JSONException {
		JSONObject showDialogAd = new JSONObject();
		String str = settings.getShowDlgAd();
		// A record is written only when none is stored yet or the stored id differs from appId; a
		// stored record with the same id is kept. A malformed stored string makes new JSONObject
		// throw, and that exception reaches the caller.
		if (str.equals("") && (downloadedIconPath != null || downloadedIconPath.equals(""))) {
			showDialogAd.put("id", appId);
			showDialogAd.put("url", url);
			showDialogAd.put("iconpath", downloadedIconPath);
			showDialogAd.put("show", false);
			settings.setShowDlgAd(showDialogAd.toString());
		} else if (new JSONObject(str).getInt("id") != appId && (downloadedIconPath != null || downloadedIconPath.equals(""))) {
			showDialogAd.put("id", appId);
			showDialogAd.put("url", url);
			showDialogAd.put("iconpath", downloadedIconPath);
			showDialogAd.put("show", false);
			settings.setShowDlgAd(showDialogAd.toString());
		} 
	}
}
