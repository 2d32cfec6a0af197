/*
 * Counts user actions and feature usage in static in-memory tables, folds them into JSON lists
 * kept in SettingsStore, and posts those lists to the service URL. Callers record with countAction
 * and recordFunUsage, and uploadUsage merges these with the stored lists, rewrites them and clears
 * the tables. Constructing an instance sets the date-format zones, the shared context, info and
 * appName, then starts an UploadThread that runs uploadMst, uploadUc and reset. startAiuUpload
 * separately posts the install and uninstall lists. Each upload clears its stored list only when
 * the response Status is "success", and otherwise writes the list back for a later run.
 */
package obbetra.fehd.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DesCipher;
import obbetra.fehd.helper.Crypto;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.settings.SettingsStore;

/**
 * 统计管理类，负责对用户操作的统计
 */
@SuppressLint("UseSparseArrays")
public final class StatisticsManager {

	/**
	 * Action count per function id; countAction and mergeActionCounts add to it, buildActionArray
	 * writes it out and clearCounters empties it.
	 */
	private static SparseIntArray actionCounts = new SparseIntArray();

	/**
	 * restoreSession adds the stored Bc of today's entry to this, so a stored Bc of 2 makes it 3;
	 * reset and clearCounters set it back to 1.
	 */
	private static int batchCount = 1; // 当天上传的批次，从1开始

	private static String appName;

	/**
	 * Filled as elapsedSeconds plus the stored Ts of today's entry, and set back to 0 by reset and
	 * clearCounters.
	 */
	private static int sessionSeconds; // 当次会话时间

	/**
	 * info, context and appName are assigned only by the constructor, and every upload method and
	 * recordInstall read them, so an instance must exist before those run.
	 */
	private static StatisticsInfo info;

	private static Context context;

	/**
	 * Epoch milliseconds that elapsedSeconds measures from; it stays 0 until resetStartTime runs.
	 */
	public static long startTime;

	/**
	 * Gives today's date in GMT+8 to match the Date of stored stat entries; only the constructor
	 * sets its zone, so before any instance exists it uses the device default zone.
	 */
	private static SimpleDateFormat localDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Dates the install and uninstall entries in UTC; its zone is also set only by the
	 * constructor.
	 */
	private static SimpleDateFormat utcDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static void resetStartTime() {
		startTime = System.currentTimeMillis();
	}

	public StatisticsManager(Context context, StatisticsInfo info,
			SettingsStore settings) {
		localDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		StatisticsManager.context = context;
		StatisticsManager.info = info;
		// appName takes the value of AppUtils.getDeviceId, the same call StatisticsInfo uses for
		// deviceId, and is sent as Name in every upload.
		appName = AppUtils.getDeviceId(context);
		// The thread starts last so that info, context and appName are set before it reads them.
		startUploadThread(settings, context);
	}

	public void startUploadThread(SettingsStore settings, Context context) {
		Thread upload = new UploadThread(this, settings, context);
		upload.start();
	}

	/**
	 * Posts the stored stat list, one entry per date, under Type Mst together with device details,
	 * then clears or restores the stored string depending on the response.
	 */
	final void uploadMst(SettingsStore settings)  throws ClientProtocolException, IOException, JSONException {
		String statistics = settings.getTongJi();

		// Nothing is sent when the stored string is null or empty; text that is not a JSON array
		// makes the JSONArray constructor throw JSONException to the caller.
		if (statistics != null && statistics.length() > 0) {
			JSONObject request = new JSONObject();
			JSONObject data = null;
			JSONArray dataArray = null;

			data = new JSONObject();
			request.put("Data", data);
			request.put("Type", "Mst");
			request.put("Code", info.encodedId);
			request.put("PID", "YOUR_PRODUCT_ID");

			Locale locale = Locale.getDefault();

			data.put("Name", appName);
			data.put("Version", info.versionName);
			// ll and lc are the default locale's three-letter language and country codes, read at
			// send time rather than taken from info.
			data.put("ll", locale.getISO3Language());
			data.put("lc", locale.getISO3Country());
			data.put("Language", info.language);

			if (statistics.length() == 0) {
				dataArray = new JSONArray();
			} else {
				dataArray = new JSONArray(statistics);
			}

			data.put("Info", dataArray);

			String serviceApiUrl = ServerUrls.serviceApiUrl(context);
			JSONObject response = NetworkUtil.postJson(request, serviceApiUrl);

			if (response == null) {
				settings.setTongJi(dataArray.toString());
			} else {
				// Only a Status equal to "success" clears the stored list. A null response or any
				// other Status writes the parsed list back, and a missing Status throws
				// JSONException.
				String status = response.getString("Status");

				// 上传成功
				if (status != null && status.equals("success")) {
					settings.setTongJi("");
				} else { // 上传失败
					settings.setTongJi(dataArray.toString());
				}
			}
		}
	}

	/**
	 * Posts the stored feature-usage list under Type uc, with the list text encrypted by DesCipher
	 * into record, and follows the same success and write-back rule as uploadMst.
	 */
	final void uploadUc(SettingsStore settings, Context context) throws ClientProtocolException, IOException, JSONException {
		String funUsage = settings.getTongJiActionId();

		if (funUsage != null && funUsage.length() > 0) {
			JSONObject data = new JSONObject();
			JSONObject dataLetter = new JSONObject();
			JSONArray dataArray = null;

			data.put("Data", dataLetter);
			data.put("Type", "uc");
			data.put("Code", info.encodedId);
			data.put("PID", "YOUR_PRODUCT_ID");

			dataLetter.put("Name", appName);
			dataLetter.put("Language", info.language);
			// Version is read from AppUtils on each call, not from info.
			dataLetter.put("Version", AppUtils.getVersionName(context));

			if (funUsage.length() == 0) {
				dataArray = new JSONArray();
			} else {
				dataArray = new JSONArray(funUsage);
			}

			dataLetter.put("record", DesCipher.encrypt(dataArray.toString()));

			String serviceApiUrl = ServerUrls.serviceApiUrl(context);
			JSONObject response = NetworkUtil.postJson(data,
					serviceApiUrl);
			if (response == null) {
				settings.setTongJiActionId(dataArray.toString());
			} else {
				String flag = response.getString("Status");
				if (flag != null && flag.equals("success")) {
					settings.setTongJiActionId("");
				} else {
					settings.setTongJiActionId(dataArray.toString());
				}
			}
		}
	}

	/**
	 * 启用Add统计新线程
	 * 
	 * @param settings
	 */
	public static void startAiuUpload(SettingsStore settings) {
		Thread upload = new AiuThread(settings);
		upload.start();
	}

	/**
	 * Sends the install list and the uninstall list together under Type Aiu: both are wrapped as
	 * in and un, and the object text is encrypted with Crypto into AI. Unlike uploadMst, it posts
	 * even when both lists are empty.
	 */
	static void uploadAiu(SettingsStore settings)
			throws ClientProtocolException, IOException, JSONException {
		JSONObject data = new JSONObject();
		JSONObject letter = new JSONObject();
		JSONObject ld = null;
		JSONArray array = null;
		JSONArray unArray = null;

		data.put("Data", letter);
		data.put("Type", "Aiu");
		data.put("Code", info.encodedId);

		Locale locale = Locale.getDefault();

		letter.put("Name", appName);
		letter.put("Version", info.versionName);
		letter.put("ll", locale.getISO3Language());
		letter.put("lc", locale.getISO3Country());
		letter.put("Language", info.language);

		ld = new JSONObject();

		String addApp = settings.getTongjiAddApp();

		// An empty stored string becomes an empty array, so the request still carries an in array.
		if (addApp.length() == 0) {
			array = new JSONArray();
		} else {
			array = new JSONArray(addApp);
		}

		ld.put("in", array);

		String unApp = settings.getTongjiUnstallApp();

		if (unApp.length() == 0) {
			unArray = new JSONArray();
		} else {
			unArray = new JSONArray(unApp);
		}

		ld.put("un", unArray);

		Crypto crypto = new Crypto();
		String str = crypto.encrypt(ld.toString());

		letter.put("AI", str);

		JSONObject response = NetworkUtil.postJson(data,
				ServerUrls.serviceApiUrl(context));

		// Both lists are written back on a null response or on a Status other than success, and
		// both are cleared on success; a missing Status throws JSONException instead.
		if (response == null) {
			settings.setTongjiAddApp(array.toString());
			settings.setTongjiUnstallApp(unArray.toString());
		} else {
			String flag = response.getString("Status");

			if (flag == null || (!flag.equals("success"))) {
				settings.setTongjiAddApp(array.toString());
				settings.setTongjiUnstallApp(unArray.toString());
			} else {
				settings.setTongjiAddApp("");
				settings.setTongjiUnstallApp("");
			}
		}
	}

	// 上传结束后重置会话时间和批次
	final void reset() {
		// UploadThread calls this after both uploads finish or after a non-IO failure, but not
		// after an IOException.
		sessionSeconds = 0;
		batchCount = 1;
	}

	@SuppressWarnings("unused")
	public static void uploadUsage(SettingsStore settings) {
		try {
			String statistics = settings.getTongJi();
			String funUsage = settings.getTongJiActionId();

			JSONArray stsInfo = null;

			if (statistics.length() == 0) {
				stsInfo = new JSONArray();
			} else {
				stsInfo = new JSONArray(statistics);
			}

			JSONArray useInfo = null;
			if (funUsage.length() == 0) {
				useInfo = new JSONArray();
			} else {
				useInfo = new JSONArray(funUsage);
			}

			// runCounts is only filled when pendingCounts was empty at the start; pendingCounts
			// then stays empty for the whole loop, so each call takes the same branch for every
			// entry.
			Map<Integer, HashMap<String, Integer>> runCounts = new HashMap<Integer, HashMap<String, Integer>>();
			for (int i = 0; i < useInfo.length(); i++) {
				JSONObject jsonObject = useInfo.getJSONObject(i);
				int fun = jsonObject.getInt("fun");
				int action = jsonObject.getInt("action");
				int from = jsonObject.getInt("from");
				int count = jsonObject.getInt("count");
				String key = from + "_" + action;
				// With pending counts present, stored counts are added: pending {3:{"1_2":1}} plus
				// stored {fun 3, action 2, from 1, count 4} gives {3:{"1_2":5}}.
				if (pendingCounts.size() > 0) {
					if (pendingCounts.containsKey(fun)) {
						HashMap<String, Integer> value = pendingCounts.get(fun);
						if (value.containsKey(key)) {
							value.put(key, value.get(key) + count);
						} else {
							value.put(key, count);
						}
						pendingCounts.put(fun, value);
					} else {
						HashMap<String, Integer> value = new HashMap<String, Integer>();
						value.put(key, count);
						pendingCounts.put(fun, value);
					}
				} else {
					// In this branch a later stored entry with the same fun and key replaces the
					// earlier count instead of adding to it.
					HashMap<String, Integer> values = runCounts.get(fun);
					if (values == null) {
						values = new HashMap<String, Integer>();
						values.put(from + "_" + action, count);
					} else {
						values.put(from + "_" + action, count);
					}
					runCounts.put(fun, values);
				}
			}
			// putAll replaces whole inner maps per fun, which loses nothing here because
			// pendingCounts was empty when runCounts was filled.
			if (runCounts.size() > 0) {
				pendingCounts.putAll(runCounts);
				runCounts.clear();
			}
			// The merged usage is stored back at once; an empty result stores the empty string,
			// which uploadUc then skips.
			JSONArray usageArray = buildUsageArray();
			if (usageArray != null && usageArray.length() > 0) {
				settings.setTongJiActionId(usageArray.toString());
			} else {
				settings.setTongJiActionId("");
			}
			// Only the first stored entry whose Date equals today's GMT+8 date is restored and
			// later replaced.
			String currDate = currentDate();
			int statIndex = -1;
			for (int i = 0; i < stsInfo.length(); i++) {
				JSONObject jsonObject = stsInfo.getJSONObject(i);
				String date = jsonObject.getString("Date");
				if (currDate.equals(date)) {
					statIndex = i;
					restoreSession(jsonObject);
					break;
				}
			}

			JSONObject letter = new JSONObject();

			JSONArray actionArray = buildActionArray();

			// With no entry for today, the session is the time since startTime, or 0 when
			// elapsedSeconds returns -1.
			if (statIndex == -1) {
				// 本次尽力记录
				sessionSeconds = elapsedSeconds();

				if (sessionSeconds < 0)
					sessionSeconds = 0;

				// letter is placed in the array before its fields are set; the array holds that
				// same object, so the puts below still appear when it is serialized.
				stsInfo.put(letter);
			} else {
				stsInfo.put(statIndex, letter);
			}

			letter.put("Stat", actionArray);
			letter.put("Date", currDate);
			letter.put("Ts", sessionSeconds);
			letter.put("Bc", batchCount);

			settings.setTongJi(stsInfo.toString());
			// The counters are cleared because their values now sit in the stored entry, and
			// restoreSession reads them back on the next call; keeping them would count them
			// twice.
			clearCounters();
		} catch (Throwable e) {
			e.printStackTrace();
			settings.setTongJi("");
		}
	}

	private static void clearCounters() {
		pendingCounts.clear();
		actionCounts.clear();
		batchCount = 1;
		sessionSeconds = 0;
	}

	/**
	 * Returns whole seconds since startTime, or -1 at 1800 or more. For example, 90500 ms gives
	 * 90, while a startTime of 0 gives a value far above 1800 and so -1. A clock moved back yields
	 * a negative value, which callers also clamp to 0.
	 */
	private static int elapsedSeconds() {
		int elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
		if (elapsedSeconds >= 1800) {
			return -1;
		} else {
			return elapsedSeconds;
		}
	}

	/**
	 * Folds today's stored entry into memory. With batchCount 1 and Bc "2", batchCount becomes 3.
	 * With 120 elapsed seconds and Ts 600, sessionSeconds becomes 720, or 600 when elapsedSeconds
	 * returns -1.
	 */
	private static void restoreSession(JSONObject jsonObject) throws JSONException {
		batchCount += Integer.parseInt(jsonObject.getString("Bc"));

		sessionSeconds = elapsedSeconds();

		if (sessionSeconds < 0) {
			sessionSeconds = 0;
		}
		sessionSeconds += jsonObject.getInt("Ts");

		JSONArray statArray = jsonObject.getJSONArray("Stat");
		mergeActionCounts(statArray);
	}

	/**
	 * Adds each stored Cc to the in-memory count for its Id, both read as strings and parsed.
	 * SparseIntArray.get returns 0 for an absent id, so {5:2} plus Id "5" and Cc "3" gives {5:5},
	 * and a new id starts at its stored count.
	 */
	private static void mergeActionCounts(JSONArray statArray) throws JSONException {
		for (int i = 0; i < statArray.length(); i++) {
			JSONObject jsonObject = statArray.getJSONObject(i);
			String funcId = jsonObject.getString("Id");
			Integer actionCount = 0;
			Integer prevCount = actionCounts.get(Integer.valueOf(funcId));

			if (prevCount != null) {
				actionCount += prevCount;
			}

			int currCount = Integer.valueOf(jsonObject.getString("Cc"));
			actionCount += currCount;

			actionCounts.put(Integer.valueOf(funcId), actionCount);
		}
	}

	/**
	 * Feature usage counts keyed by fun, then by "from_action" text; filled by recordFunUsage and
	 * uploadUsage and serialized by buildUsageArray.
	 */
	private static Map<Integer, HashMap<String, Integer>> pendingCounts = new HashMap<Integer, HashMap<String, Integer>>();

	/**
	 * Turns each inner key back into numbers by splitting at the first underscore, so fun 3 with
	 * {"1_2":5} becomes {fun 3, action 2, from 1, count 5}; the order follows HashMap iteration.
	 */
	private static JSONArray buildUsageArray() throws JSONException {
		JSONArray usageArray = new JSONArray();
		for (Integer key : pendingCounts.keySet()) {
			HashMap<String, Integer> value = pendingCounts.get(key);
			for (String locAction : value.keySet()) {
				JSONObject jsonObject = new JSONObject();
				int from = Integer.valueOf(locAction.substring(0,
						locAction.indexOf("_")));
				int action = Integer.valueOf(locAction.substring(locAction
						.indexOf("_") + 1));
				jsonObject.put("fun", key);
				jsonObject.put("action", action);
				jsonObject.put("from", from);
				jsonObject.put("count", value.get(locAction));
				usageArray.put(jsonObject);
			}
		}
		return usageArray;
	}

	/**
	 * Writes ids 1 through 74 in ascending order; counts under any other id are not written, and
	 * clearCounters drops them after uploadUsage.
	 */
	private static JSONArray buildActionArray() throws JSONException {
		JSONArray actionArray = new JSONArray();

		for (int i = 1; i < 75; i++) {
			if (actionCounts.indexOfKey(i) < 0) {
				continue;
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Id", i);
			jsonObject.put("Cc", actionCounts.get(i));
			actionArray.put(jsonObject);
		}

		return actionArray;
	}

	private static String currentDate() {
		return localDateFormat.format(System.currentTimeMillis());
	}

	private static String currentUtcDate() {
		return utcDateFormat.format(System.currentTimeMillis());
	}

	/**
	 * Adds one to the count for funcId, starting at 1 on its first call; nothing is persisted
	 * until uploadUsage runs.
	 */
	public static void countAction(int funcId) {
		Integer key = funcId;
		if (actionCounts.indexOfKey(key) < 0) {
			actionCounts.put(key, 1);
		} else {
			int count = actionCounts.get(key);
			actionCounts.put(key, ++count);
		}
	}

	/**
	 * Adds one use under fun and the key "from_action": two calls with fun 3, action 2 and from 1
	 * leave {3:{"1_2":2}}.
	 */
	public static void recordFunUsage(int fun, int action, int from) {
		HashMap<String, Integer> values = pendingCounts.get(fun);
		String key = from + "_" + action;
		if (values == null) {
			values = new HashMap<String, Integer>();
			values.put(key, 1);
		} else if (!values.containsKey(key)) {
			values.put(key, 1);
		} else {
			values.put(key, values.get(key) + 1);
		}
		pendingCounts.put(fun, values);
	}

	/**
	 * Appends an entry with package, name and UTC date to the stored install list that uploadAiu
	 * sends as in. Repeats are not merged, and a parse failure leaves the stored list unchanged.
	 */
	public static void addAppEntry(SettingsStore settings, String summaryAddName,String packageName) {
		try {
			String addedPackages = settings.getTongjiAddApp();
			JSONArray array = null;

			if (addedPackages.length() == 0) {
				array = new JSONArray();
			} else {
				array = new JSONArray(addedPackages);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Ap", packageName);
			jsonObject.put("An", summaryAddName);
			jsonObject.put("Date", currentUtcDate());
			
			array.put(jsonObject);

			settings.setTongjiAddApp(array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like addAppEntry but appends to the uninstall list, which uploadAiu sends as un.
	 */
	public static void addAppEntryUtc(SettingsStore settings, String summaryAddName,String packageName) {
		try {
			String addedPackages = settings.getTongjiUnstallApp();
			JSONArray array = null;

			if (addedPackages.length() == 0) {
				array = new JSONArray();
			} else {
				array = new JSONArray(addedPackages);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Ap", packageName);
			jsonObject.put("An", summaryAddName);
			jsonObject.put("Date", currentUtcDate());

			array.put(jsonObject);
			
			settings.setTongjiUnstallApp(array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 记录应用安装信息；同一包名已存在时只更新时间
	 * 
	 * @param packageName
	 * @param channel
	 * @param appId
	 */
	public static void recordInstall(SettingsStore settings, String packageName, String channel,
			String accessId, String uuid, String summaryName, int appId) {
		try {
			String addedPackages = settings.getTongjiAppInstall();
			JSONArray array = null;

			if (addedPackages.length() == 0) {
				array = new JSONArray();
			} else {
				array = new JSONArray(addedPackages);
			}

			// For a matching Ap the other fields keep their first values, and the method saves and
			// returns without appending.
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				if (jsonObj.get("Ap").equals(packageName)) {
					jsonObj.put("Date", System.currentTimeMillis());
					settings.setTongjiAppInstall(array.toString());
					return;
				}
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Ap", packageName);
			jsonObject.put("Channel", channel);
			// Date here is epoch milliseconds, unlike the yyyy-MM-dd text in the other lists.
			jsonObject.put("Date", System.currentTimeMillis());
			jsonObject.put("from", accessId);
			jsonObject.put("Id", uuid);
			jsonObject.put("An", summaryName);
			jsonObject.put("appid", appId);
			// Language comes from the static context set by the constructor.
			jsonObject.put("Language", context.getString(R.string.language));
			array.put(jsonObject);
			settings.setTongjiAppInstall(array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
