/*
 * Receives Android broadcasts and, for each one, resolves the settings store, falling back to one
 * built from the broadcast's context, then runs a push-channel check only when push is enabled.
 * Being static, the collections below are shared by every receiver instance.
 */
package obbetra.fehd.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obbetra.fehd.UpdateChecker;
import obbetra.fehd.FeApp;
import obbetra.fehd.dataprovider.push.message.FileMessage;
import obbetra.fehd.message.MessageGroup;
import obbetra.fehd.settings.SettingsStore;

public class BaiduPushReceive extends BroadcastReceiver {



	public static List<FileMessage> pendingMessages = new ArrayList<FileMessage>();

	public static List<Map<String, MessageGroup>> pendingPayloadMaps = new ArrayList<>();

	public static Map<String, MessageGroup> payloadByKey = new HashMap<String, MessageGroup>();

	@Override
	public void onReceive(Context context, Intent intent) {


		SettingsStore settings = FeApp.getSettings();
		// When the app provides no settings, a store is created from the receiving context
		// instead.
		if (settings == null) {
			settings = new SettingsStore(context);
		}
		if (!settings.isPushDisabled()) {
			// Reached only when push is not disabled.
			if (UpdateChecker.isPushChannel()) {
				// The conditions are evaluated, but no action follows.
			}
		}

	}


}
