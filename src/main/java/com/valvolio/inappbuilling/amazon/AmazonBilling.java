/*
 * Adapts the Amazon in-app purchasing SDK to the BillingProvider interface. connect registers an
 * AmazonObserver, purchase starts an SDK purchase request, and queryPurchases resets the
 * observer's static state before asking for purchase updates. Results come back later through the
 * observer's callbacks, so connect should run before the other calls.
 */
package com.valvolio.inappbuilling.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.valvolio.inappbuilling.BillingProvider;
import com.valvolio.inappbuilling.PurchaseData;

import java.util.ArrayList;
import java.util.List;

public class AmazonBilling extends BillingProvider {
    private Activity activity;

    public AmazonBilling(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void connect() {
        PurchasingManager.registerObserver(new AmazonObserver(activity));
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void purchase(String productId, String years, String productType,
            String publicKey) {
        PurchasingManager.initiatePurchaseRequest(productId);
    }

    @Override
    public List<PurchaseData> queryPurchases() {
        AmazonObserver.updatesRequested = false;
        if (AmazonObserver.purchases == null) {
            AmazonObserver.purchases = new ArrayList<PurchaseData>();
        } else {
            AmazonObserver.purchases.clear();
        }
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        // The purchases are collected in AmazonObserver.purchases rather than returned, so callers
        // always get null here.
        return null;
    }

}
