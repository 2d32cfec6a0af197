/*
 * Gates Android logging on a flag read once from UpdateChecker.isTestChannel() when the class
 * loads; when it is false, every method does nothing. The overloads without a tag log under
 * "DevLog", and a null Object logs the text "null".
 */
package com.valvolio.java;

import android.util.Log;

import obbetra.fehd.UpdateChecker;

public class Logger {
    private static boolean enabled = UpdateChecker.isTestChannel();
    /**
     * A public copy of the flag; the log methods test the private field, so assigning this does
     * not change logging.
     */
    public static boolean debugEnabled = enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d("DevLog", msg);
        }
    }

    public static void debug(Object msg) {
        if (enabled) {
            if (msg == null) {
                Log.d("DevLog", "null");
            } else {
                Log.d("DevLog", msg.toString());
            }
        }
    }

    public static void warn(Throwable tr) {
        if (enabled) {
            Log.w("DevLog", tr);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
