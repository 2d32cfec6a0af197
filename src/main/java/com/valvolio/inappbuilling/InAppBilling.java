/*
 * Static entry point for the purchase flow. It starts and stops providers through BillingManager,
 * launches subscription purchases, submits finished purchases to the server in a progress task,
 * and sends order reports on plain threads. The orders and funNames maps are shared state keyed by
 * a random UUID, which travels as the purchase's developer payload; that is how SubmitPurchaseTask
 * later finds the fun name.
 */
package com.valvolio.inappbuilling;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.settings.SettingsStore;
import com.valvolio.java.task2.ProgressTask;

public class InAppBilling {
	public static Map<String, PurchaseData> orders = new HashMap<String, PurchaseData>();
	public static Map<String, String> funNames = new HashMap<String, String>();
	
	public static void initBilling(Activity activity) {
		BillingManager.initProviders(activity);
	}
	
	public static void releaseBilling() {
		BillingManager.releaseProviders();
	}
	
	public static SettingsStore getSettings(Context activity)
	{
		SettingsStore mSettings = FeApp.getSettings();
		if (mSettings == null) {
			mSettings = new SettingsStore(activity);
		}
		return mSettings;
	}
	
	public static void refreshPurchases(Activity activity) {
		ProgressTask refreshingTask = new ProgressTask(new RefreshPurchasesTask(activity), false);
		refreshingTask.start(activity);
	}
	
	public static void postToServer(JSONObject data) {
		if (data != null) {
			Runnable serverTask = new SendJsonTask(data);
			Thread ty = new Thread(serverTask);
			ty.start();
		}
	}
	
	/**
	 * Shows a tip and stops when no provider is available; any exception while starting the
	 * purchase is swallowed.
	 */
	public static void buySubscription(Activity mhomeActivity,String productId,String funName) {
		if (BillingManager.getProvider(mhomeActivity) == null) {
			Dialogs.showMessageDialog(mhomeActivity, R.string.tip, R.string.purchase_subs_unable_tip);
			return;
		}
		try {
			String uuid=UUID.randomUUID().toString();
			// PurchaseData(null) skips JSON parsing and leaves the start and end times at 0, which
			// SubmitPurchaseTask replaces with the current time.
			PurchaseData data=new PurchaseData(null);
			data.setProductId(productId);
			data.setConsumeType("SUB");
			data.setYears("");
			orders.put(uuid, data);
			funNames.put(uuid, funName);
			BillingManager.getProvider(mhomeActivity).purchase(productId, "subs", uuid, "SUB");
		} catch (Exception e1) {
		}
	}
	
	public static void submitPurchase(Activity activity,PurchaseData data,String payType){
		if (NetworkUtil.isNetworkConnected(activity)) {
			ProgressTask resetTask = new ProgressTask(new SubmitPurchaseTask(activity, data, payType), false);
			resetTask.start(activity);
		}
	}
	
	public static String generateTempId()
	{
		// A UUID string has 36 characters including four hyphens, so the id is "Tmp_" followed by
		// 32 hex characters.
		return "Tmp_" + UUID.randomUUID().toString().replace("-", "");
	}
	
	public static String getToken(Context context)
	{
		SettingsStore mSettings = FeApp.getSettings();
		
		if (mSettings == null) {
			mSettings = new SettingsStore(context);
		}
		
		// Returns an empty string rather than null when no token is stored, so callers can test it
		// with TextUtils.isEmpty.
		if (mSettings.getFeToken() == null)
			return "";
		return mSettings.getFeToken();
	}
	
}
