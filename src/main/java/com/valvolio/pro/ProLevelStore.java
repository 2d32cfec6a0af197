package com.valvolio.pro;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.billing.ProLevel;
import com.valvolio.billing.PurchaseJsonKey;

import obbetra.fehd.FeApp;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.settings.SettingsStore;

/**
 * The user's pro level, numbered as GoogleBilling sets it: 1 free, 2 professional, 3 ultimate.
 * It is kept in settings under "proLevel", so a fresh install reads 1, and it caps the threads a
 * download may use.
 */
public class ProLevelStore {

	// thread cap for free, professional and ultimate
	private static final int[] MAX_THREADS = { 2, 5, 10 };

	private static int level = 1;

	public static void load(SettingsStore settings, Context context) {
		if (settings == null) {
			settings = new SettingsStore(context);
		}
		level = settings.getInt("proLevel", 1);
	}

	public static void setLevel(int newLevel) {
		level = newLevel;
		SettingsStore settings = FeApp.getSettings();
		if (settings != null) {
			settings.setInt("proLevel", newLevel);
		}
	}

	/**
	 * Asks the account server, on its own thread, for the level held by the signed-in account.
	 * Without a sign-in, or without an answer of "Success" and a known level, the level stays.
	 */
	public static void sync(SettingsStore settings, Context context) {
		final SettingsStore s = settings != null ? settings : new SettingsStore(context);
		if (TextUtils.isEmpty(s.getFeToken())) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				JSONObject request = new JSONObject();
				try {
					request.put(PurchaseJsonKey.Type.toString(), "level");
					request.put(PurchaseJsonKey.Account.toString(), s.getUsername());
					request.put(PurchaseJsonKey.Token.toString(), s.getFeToken());
					request.put(PurchaseJsonKey.PID.toString(), "1517067787");
				} catch (JSONException e) {
					return;
				}
				JSONObject rs = NetworkUtil.postJsonWithHeaders(ServerUrls.serviceEndpointUrl(), null, request, true);
				if (rs != null && "Success".equals(rs.optString(PurchaseJsonKey.Status.toString()))) {
					int newLevel = rs.optInt(PurchaseJsonKey.Level.toString(), 0);
					if (newLevel >= 1 && newLevel <= ProLevel.values().length) {
						setLevel(newLevel);
					}
				}
			}
		}.start();
	}

	public static void syncAccount(SettingsStore settings, Context context) {
		sync(settings, context);
	}

	public static int getMaxThreadCount() {
		return MAX_THREADS[level - 1];
	}

	public static int getMaxDownloadThreads() {
		return getMaxThreadCount();
	}
}
