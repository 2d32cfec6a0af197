/*
 * Typed preference reads that never throw: each getter returns the stored value, or the given
 * default when the key is missing or the read throws any exception.
 */
package obbetra.fehd.settings;

import org.holoeverywhere.preference.SharedPreferences;

public class PreferenceUtils {
    public static boolean getBoolean(SharedPreferences preferences, String key, boolean defaultValue) {
        boolean back;
        // A null preferences object throws a NullPointerException inside this try, so defaultValue
        // comes back instead; the three getters below follow the same rule.
        try {
            back = preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            back = defaultValue;
        }
        return back;
    }

    public static int getInt(SharedPreferences preferences, String key, int defaultValue) {
        int back;
        try {
            back = preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            back = defaultValue;
        }
        return back;
    }

    public static long getLong(SharedPreferences preferences, String key, long defaultValue) {
        long back;
        try {
            back = preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            back = defaultValue;
        }
        return back;
    }

    public static String getString(SharedPreferences preferences, String key, String defaultValue) {
        String back;
        try {
            back = preferences.getString(key, defaultValue);
        } catch (Exception e) {
            back = defaultValue;
        }
        return back;
    }
}
