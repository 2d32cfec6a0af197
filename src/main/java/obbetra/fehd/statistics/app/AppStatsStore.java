package obbetra.fehd.statistics.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.FeApp;

/**
 * How often each app was opened, by package name, as counted by WatchDogService. Kept in the
 * "app_stats" preferences, with the time of the last count under LAST_CHECK.
 */
public class AppStatsStore {

	static final String LAST_CHECK = "_last_check";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("app_stats", Context.MODE_PRIVATE);
	}

	/** Open counts by package; empty before the app has started. */
	public static Map<String, Integer> getCounts() {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		if (FeApp.getInstance() == null) {
			return counts;
		}
		for (Map.Entry<String, ?> entry : prefs(FeApp.getInstance()).getAll().entrySet()) {
			if (entry.getValue() instanceof Integer) {
				counts.put(entry.getKey(), (Integer) entry.getValue());
			}
		}
		return counts;
	}

	/** Adds the opens counted since the last check and records the new check time. */
	static void add(Context context, Map<String, Integer> opens, long checkTime) {
		SharedPreferences prefs = prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Integer> entry : opens.entrySet()) {
			editor.putInt(entry.getKey(), prefs.getInt(entry.getKey(), 0) + entry.getValue());
		}
		editor.putLong(LAST_CHECK, checkTime);
		editor.commit();
	}

	static long getLastCheck(Context context) {
		return prefs(context).getLong(LAST_CHECK, 0);
	}
}
