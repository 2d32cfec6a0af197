/*
 * Starts the JPush push service, setting its debug mode from Logger.debugEnabled before init.
 */
package obbetra.fehd.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushHelper {

	public static void initPush(Context context) {
		JPushInterface.setDebugMode(com.valvolio.java.Logger.debugEnabled);
		JPushInterface.init(context);
	}
}
