/*
 * Describes one promoted app parsed from a server JSON array, and keeps the current filtered set
 * in the static apps list. loadApps saves a non-empty reply into settings and then always parses
 * what settings hold, so an empty or null reply reuses the last saved list. Each new app either
 * finds its icon already in the cache directory or starts an IconDownloadThread. That thread later
 * fills localPath and sets ready and downloadDone, which other threads poll.
 */
package obbetra.fehd.dataprovider.app2;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.folder.HomePageProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.ServerUrls;
import com.valvolio.file.FileUtils;

public class PromotedApp {
	public String iconUrl; 
	public String name;
	public String packageName;
	public int screen;
	public int version;
	public String appVersion;
	public String pushLangs;
	public int minOs;
	public String size;
	public String url;
	public int appId;

	/**
	 * Maps a language code to the app's name in that language, filled from the optional "lang"
	 * array.
	 */
	public HashMap<String, String> localizedNames = new HashMap<String, String>();
	public String localPath;
	public String instanceId;
	/**
	 * Becomes true once localPath points at an icon file on disk, either at construction or from
	 * the download thread.
	 */
	public AtomicBoolean ready = new AtomicBoolean(false);

	/**
	 * Set by the download thread when its attempt ends, whether or not it succeeded; it stays
	 * false when the icon was already cached.
	 */
	public AtomicBoolean downloadDone = new AtomicBoolean(false);

	/**
	 * Static, so every loadApps call rebuilds the one shared list that other code reads.
	 */
	public static List<PromotedApp> apps = new ArrayList<PromotedApp>();

	public PromotedApp(JSONObject json, Context ctx, File cacheDir) throws JSONException {
		name = json.optString("name");
		iconUrl = json.optString("ico");
		url = ServerUrls.pageUrl(ctx, json.optString("url"));
		packageName = json.optString("pkg");
		screen = json.optInt("scr");
		version = json.optInt("ver");
		appVersion = json.optString("appver");
		pushLangs = json.optString("push");
		minOs = json.optInt("os");
		size = json.optString("size");
		appId = json.optInt("id");

		// Each element must be an object with "code" and "name"; a missing key throws
		// JSONException, and parseApp then drops the whole app.
		if (json.has("lang")) {
			JSONArray langs = json.optJSONArray("lang");
			for (int i = 0; i < langs.length(); i++) {
				JSONObject langObj = (JSONObject)langs.get(i);
				String ln = langObj.getString("code");
				String val = langObj.getString("name");
				localizedNames.put(ln, val);

			}
		}

		File icoFile = FileUtils.child(cacheDir, AppUtils.cacheName(iconUrl));
		if (icoFile.exists()) {
			ready.set(true);
			localPath = icoFile.getPath();
		} else {
			// The download runs on its own thread, so the constructor returns before the icon
			// exists.
			startIconDownload(icoFile);
		}
	}

	public static void loadApps(JSONArray reply, Context ctx) {
		File cacheDir = FileUtils.fromPath(AppUtils.cacheDir());
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		try {
			if (apps != null) {
				apps.clear();
			}
			JSONArray savedApps = null;
			if (reply != null && reply.length() > 0) {
				// shownPluginIds is computed from the touch-ad setting before the new reply is
				// stored.
				HomePageProvider.shownPluginIds = AppUtils.hashKey(FeApp.getSettings().getTouchAppAd());
				FeApp.getSettings().setAppAd(reply.toString());
			}
			String appsStr = FeApp.getSettings().getAppAd();
			// When nothing has been saved, the array is empty and apps stays empty.
			if (appsStr.length() == 0) {
				savedApps = new JSONArray();
			} else {
				savedApps = new JSONArray(appsStr);
			}

			if (savedApps != null && savedApps.length() > 0) {
				for (int i = 0; i < savedApps.length(); i++) {
					// The constructor has already started any icon download by this point, so apps
					// rejected by the checks below still fetch their icons.
					PromotedApp app = parseApp((JSONObject)savedApps.get(i), ctx, cacheDir);
					if (app != null) {
						String supportedLang = ctx.getString(R.string.language);
						// An app is kept only if its push-language string contains the device's
						// language resource as a substring. For example, "en,de" with language
						// "de" gives index 3, so the app is kept.
						if (app.pushLangs != null
								&& app.pushLangs.indexOf(supportedLang) != -1) {
							// minOs is compared with the device SDK level; a missing "os" key
							// gives 0, which always passes.
							if (DeviceUtils.getSdkVersion() >= app.minOs) {
								// Each kept app gets a fresh random id, so the same app has a
								// different instanceId after every loadApps call.
								app.instanceId = UUID.randomUUID().toString();
								apps.add(app);
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static PromotedApp parseApp(JSONObject json, Context ctx, File cacheDir) {
		PromotedApp app = null;
		try {
			app = new PromotedApp(json, ctx, cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
			app = null;
		}
		return app;
	}

	public void startIconDownload(File cacheFile) {
		Thread th = new IconDownloadThread(this, cacheFile);
		th.start();
	}

	public static void loadIcon(ImageView imageView, String path) {
		new IconLoadTask(imageView).execute(new String[] { path });
	}
}
