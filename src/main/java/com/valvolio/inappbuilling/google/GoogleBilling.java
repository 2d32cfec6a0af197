/*
 * Google Play billing provider built on the IInAppBillingService binder at API version 3. connect
 * binds to the Play Store billing service; GoogleServiceConnection and ServiceConnectedTask then
 * store the binder and set the static support flags that BillingManager checks. purchase and
 * queryPurchases both go through billingService, so they work only after that binding has
 * completed. queryPurchases turns owned in-app items and subscriptions into stored status flags
 * and a pro level, and reports active subscriptions to the server.
 */
package com.valvolio.inappbuilling.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.valvolio.billing.PurchaseJsonKey;
import com.valvolio.billing.ProLevel;
import com.valvolio.pro.ProLevelStore;
import com.valvolio.inappbuilling.BillingProvider;
import com.valvolio.inappbuilling.InAppBilling;
import com.valvolio.inappbuilling.PurchaseData;
import com.valvolio.java.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FileLister;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.settings.SettingsStore;

public class GoogleBilling extends BillingProvider {
    
    /**
     * Set on a worker thread by ServiceConnectedTask and cleared by disconnect or
     * onServiceDisconnected; it stays null until the bind completes.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection;
    private Intent bindIntent = null;
    private Activity activity;
    /**
     * Static and shared by all instances. ServiceConnectedTask sets these to true and nothing here
     * resets them, so they outlive disconnect.
     */
    public static boolean inAppSupported = false;
    public static boolean subsSupported = false;

    public GoogleBilling(Activity activity) {
        this.activity = activity;
    }

    /**
     * Falls back to the FileLister instance when the activity is absent or finishing, so calls
     * made after the activity closes still have a context.
     */
    public Context getContext() {
        return (activity != null && !activity.isFinishing()) ? activity : (Context) FileLister
                .getInstance();
    }

    @Override
    public void connect() {
        try {
            // An existing connection object is reused, so a repeated connect binds with the same
            // callbacks.
            if (serviceConnection == null) {
                serviceConnection = new GoogleServiceConnection(this);
            }
            // The explicit package limits the bind to the Play Store app. Binding is asynchronous,
            // and the result arrives in GoogleServiceConnection.
            bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            bindIntent.setPackage("com.android.vending");
            getContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        // Unbinds through the FileLister context rather than the activity. A failure is only
        // logged, and the fields are cleared either way so connect can start over.
        if (serviceConnection != null) {
            try {
                if (FileLister.getInstance() != null) {
                	FileLister.getInstance().unbindService(serviceConnection);
                }
            } catch (Exception e1) {
                Logger.debug("GP handle", "google-onDestroy--" + e1.getMessage());
            }
            serviceConnection = null;
            bindIntent = null;
            billingService = null;
        }
    }

    @Override
    public void purchase(String productId, String itemType, String developerPayload, String subType) {
        // The buy intent is requested on a new thread because getBuyIntent is a remote call.
        Thread thread = new Thread(new PurchaseIntentTask(this, productId, itemType,
                developerPayload));
        thread.start();
    }

    public List<PurchaseData> queryPurchases() {

        // Current pro key purchased info
        Bundle oldPurchases = null;
        try {
            // If billingService is still null or the call fails, the exception is caught and
            // oldPurchases stays null, which leaves googleProStatus untouched.
            oldPurchases = billingService.getPurchases(3, getContext().getPackageName(), "inapp", null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        SettingsStore settings = InAppBilling.getSettings(getContext());
        if (oldPurchases != null && oldPurchases.getInt("RESPONSE_CODE") == 0) {
            // The flag is cleared first and set again only if an owned item qualifies, so it turns
            // off when no owned SKU matches.
            settings.setBoolean("googleProStatus", false);
            ArrayList<String> ownedSkus = oldPurchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (ownedSkus != null && ownedSkus.size() > 0) {
                boolean purchased = false;
                for (String sku : ownedSkus) {
                    // Matching is by substring, so any SKU containing "google_prokey", such as
                    // "hd_google_prokey_discount", counts.
                    if (sku.contains("google_prokey_discount") || sku.contains("hd_google_prokey_discount")) {
                        purchased = true;
                    } else if (sku.contains("google_prokey") || sku.contains("hd_google_prokey")) {
                        purchased = true;
                    }

                    if (purchased) {
                        break;
                    }
                }

                if (purchased) {
                    settings.setBoolean("googleProStatus", true);
                }
            }
        }

        // All subscription purchased info
        try {
            oldPurchases = billingService.getPurchases(3, getContext().getPackageName(), "subs", null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        JSONArray dataArray = new JSONArray();
        String funName = "";
        // Starts at 1 and is written to ProLevelStore even when no subscription is found or the
        // query fails.
        int proLevel = 1;
        
        if (oldPurchases != null) {
            if (oldPurchases.getInt("RESPONSE_CODE") == 0) {
                // Same clear-then-set pattern as googleProStatus: the flag becomes true only when
                // at least one purchase has state 0.
                settings.setBoolean("googleSubsStatus", false);
                ArrayList<String> ownedSkus = oldPurchases
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedSkus != null && ownedSkus.size() > 0) {
                    PurchaseData curPurchase = null;
                    for (String sku : ownedSkus) {
                        try {
                            JSONObject info = new JSONObject(sku);
                            if (info != null) {
                                // Purchases whose state is not 0 are dropped before matching.
                                curPurchase = new PurchaseData(info);
                                if (curPurchase.getPurchaseState() != 0) {
                                    curPurchase = null;
                                }
                            }

                            if (curPurchase != null) {
                                // Checks by substring, professional names before ultimate ones.
                                // For "hd_google_subscribe_ultimate_y" none of the professional
                                // strings match, so it becomes ultimate with level 3. funName and
                                // proLevel are not reset per purchase, so the last matching
                                // purchase in the list decides the reported level.
                                if (curPurchase.getProductId().contains(
                                        "google_advanced_account")
                                        || curPurchase.getProductId().contains(
                                                "google_advanced_account_y")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_advanced_account")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_advanced_account_y")
                                        || curPurchase.getProductId().contains(
                                                "google_subscribe_pro")
                                        || curPurchase.getProductId().contains(
                                                "google_subscribe_pro_y")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_subscribe_pro")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_subscribe_pro_y")) {
                                    funName = ProLevel.PROFESSIONAL.toString().toLowerCase();
                                    proLevel = 2;
                                } else if (curPurchase.getProductId().contains("google_ultimate")
                                        || curPurchase.getProductId().contains("google_ultimate_y")
                                        || curPurchase.getProductId().contains("hd_google_ultimate")
                                        || curPurchase.getProductId().contains("hd_google_ultimate_y")
                                        || curPurchase.getProductId().contains(
                                                "google_subscribe_ultimate")
                                        || curPurchase.getProductId().contains(
                                                "google_subscribe_ultimate_y")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_subscribe_ultimate")
                                        || curPurchase.getProductId().contains(
                                                "hd_google_subscribe_ultimate_y")) {
                                    funName = ProLevel.ULTIMATE.toString().toLowerCase();
                                    proLevel = 3;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Collect each active subscription for the server report
                        if (curPurchase != null) {
                            // A purchase with state 0 counts as a subscription even if its product
                            // id matched neither group; its FunName is then whatever an earlier
                            // purchase set, or "".
                            settings.setBoolean("googleSubsStatus", true);
                            JSONObject data = new JSONObject();
                            try {
                                data.put(PurchaseJsonKey.EndDate.toString(),
                                        curPurchase.getPurchaseEndTime() == 0 ? "" : curPurchase.getPurchaseEndTime() + "");
                                data.put(PurchaseJsonKey.FunName.toString(),
                                        TextUtils.isEmpty(funName) ? "" : funName);
                                data.put(PurchaseJsonKey.ServerNO.toString(), curPurchase.getOrderId() == null ? "" : curPurchase.getOrderId());
                                data.put(PurchaseJsonKey.ServerOther.toString(), curPurchase.toString() == null ? "" : curPurchase.toString());
                                data.put(PurchaseJsonKey.ProductID.toString(), curPurchase.getProductId() == null ? "" : curPurchase.getProductId());
                                data.put(PurchaseJsonKey.Market.toString(), "google");
                                dataArray.put(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        ProLevelStore.setLevel(proLevel);

        // dataArray is never null here. The report is sent only when some purchase matched a level
        // and a token is stored, and it goes out on its own thread through postToServer.
        if (dataArray != null && !TextUtils.isEmpty(funName)) {
            if (!TextUtils.isEmpty(settings.getFeToken())) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put(PurchaseJsonKey.Data.toString(), dataArray);
                    jo.put(PurchaseJsonKey.Account.toString(), settings.getUsername());
                    jo.put(PurchaseJsonKey.Token.toString(), settings.getFeToken());
                    jo.put(PurchaseJsonKey.Channel.toString(), UpdateChecker.getChannel(activity));
                    jo.put(PurchaseJsonKey.PID.toString(), "1517067787");
                    jo.put(PurchaseJsonKey.Level.toString(), proLevel);
                    InAppBilling.postToServer(jo);
                } catch (JSONException e) {

                }
            }
        }
        
        // Results are kept in settings and ProLevelStore, and callers always get null.
        return null;
    }
    
    /**
     * Posts the dialog to the UI thread because callers such as PurchaseIntentTask run on worker
     * threads; the context is cast to Activity.
     */
    public void showMessage(int titleId,int msgId){
    	((Activity)getContext())
		.runOnUiThread(new ShowMessageTask(this, titleId, msgId));
    }
}
