/*
 * Runnable that asks the billing service for a buy intent and launches it from the provider's
 * activity. The developer payload passed here comes back with the purchase, and a remote or send
 * failure is reported to the user through GoogleBilling.showMessage.
 */
package com.valvolio.inappbuilling.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import obbetra.fehd.R;
import com.valvolio.java.Logger;

class PurchaseIntentTask implements Runnable {
    final GoogleBilling provider;
    private final String productId;
    private final String itemType;
    private final String developerPayload;

    PurchaseIntentTask(GoogleBilling provider, String productId, String itemType,
            String developerPayload) {
        this.provider = provider;
        this.productId = productId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    public void run() {
        try {
            Bundle buyIntentBundle = provider.billingService.getBuyIntent(
                    3,
                    provider.getContext()
                            .getPackageName(), productId,itemType, developerPayload);
            // A non-zero response code ends the task silently, with no message shown.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                // The purchase result comes back to the activity's onActivityResult with request
                // code 1081, so that handler must check for this code. The three zeros are the
                // flag mask, flag values and extra flags.
                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
                        .getParcelable("BUY_INTENT");
                ((Activity) provider.getContext())
                        .startIntentSenderForResult(pendingIntent
                                .getIntentSender(), 1081, new Intent(),
                                Integer.valueOf(0).intValue(), Integer.valueOf(0)
                                        .intValue(), Integer.valueOf(0)
                                        .intValue());
            }
        } catch (RemoteException e) {
            // Both failure kinds are handled the same way: they are logged, then a tip dialog is
            // posted to the UI thread.
            Logger.debug("Google In-app billing error: " + e.getMessage());
            provider.showMessage(R.string.tip, R.string.fe_google_purchase_fail_tip);
        } catch (IntentSender.SendIntentException e) {
            Logger.debug("Google In-app billing error: " + e.getMessage());
            provider.showMessage(R.string.tip, R.string.fe_google_purchase_fail_tip);
        }
    }
}
