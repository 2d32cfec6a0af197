/*
 * Keeps one process-wide set of billing providers in static fields and decides which one callers
 * use. initProviders creates and connects the providers. getProvider picks one the first time a
 * market check passes and caches it. releaseProviders disconnects everything and clears the cache,
 * so the next initProviders starts fresh. The Google check passes only after the Google connection
 * has reported billing support, so getProvider can return null for a while after initProviders.
 */
package com.valvolio.inappbuilling;

import android.app.Activity;
import android.content.pm.PackageManager;

import obbetra.fehd.UpdateChecker;
import obbetra.fehd.helper.PackageUtils;
import com.valvolio.inappbuilling.amazon.AmazonBilling;
import com.valvolio.inappbuilling.google.GoogleBilling;

public class BillingManager {

    private static boolean inAppEnabled = true;

    private static GoogleBilling googleProvider = null;
    private static AmazonBilling amazonProvider = null;
    private static BillingProvider currentProvider = null;

    /**
     * The Google provider is built once and kept across calls, while the Amazon provider is
     * replaced on every call.
     */
    public static void initProviders(Activity activity) {
        if (inAppEnabled) {
            if (googleProvider == null) {
                googleProvider = new GoogleBilling(activity);
                googleProvider.connect();
            }
        }
        amazonProvider = new AmazonBilling(activity);
        amazonProvider.connect();
    }

    /**
     * Google wins when both markets pass. A null result is not cached, so a later call tries
     * again.
     */
    public static BillingProvider getProvider(Activity activity) {
        if (currentProvider == null) {
            if (inAppEnabled && (!(googleProvider == null)) && isMarketAvailable(
                    "google", activity)) {
                currentProvider = googleProvider;
            }

            if (currentProvider == null && amazonProvider != null && isMarketAvailable(
                    "amazon", activity)) {
                currentProvider = amazonProvider;
            }
        }
        return currentProvider;
    }
    
    public static boolean isMarketAvailable(String marketType, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean result = false;
        if ("google".equals(marketType)) {
            result = (PackageUtils.isInstalled("com.android.vending", pm) && GoogleBilling.inAppSupported) && GoogleBilling.subsSupported;
        } else if ("amazon".equals(marketType)) {
            result = UpdateChecker.isAmazonChannel();
        }
        return result;
    }

    public static void releaseProviders() {
        if (currentProvider != null) {
            currentProvider = null;
        }
        if (googleProvider != null) {
            googleProvider.disconnect();
            googleProvider = null;
        }
        if (amazonProvider != null) {
            amazonProvider.disconnect();
            amazonProvider = null;
        }
    }

}
