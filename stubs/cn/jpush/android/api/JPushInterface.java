/*
 * Stands in for cn.jpush.android.api.JPushInterface of the JPush Android SDK (not on Maven
 * Central). There is no push service to reach here: init and the resume/pause reports connect to
 * nothing and deliver no message; with debug mode on they log what they were told.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		log("init", context);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}

	private static void log(String call, Context context) {
		if (debug) {
			Log.d("JPushInterface", call + " " + context + ": no push service in this stand-in");
		}
	}
}
