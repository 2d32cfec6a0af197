/*
 * Runs after the billing service binds. It stores the binder interface on the provider, then asks
 * the service whether API version 3 supports in-app items and subscriptions, setting the matching
 * static flag when the answer is 0. Both flags must be true before BillingManager accepts Google
 * as a market. A RemoteException only prints a trace and leaves the flags as they were.
 */
package com.valvolio.inappbuilling.google;

import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

class ServiceConnectedTask implements Runnable {
    final GoogleServiceConnection connection;
    private final IBinder service;

    ServiceConnectedTask(GoogleServiceConnection connection, IBinder service) {
        this.connection = connection;
        this.service = service;
    }

    public void run() {
        connection.provider.billingService = IInAppBillingService.Stub.asInterface(service);

        try {
            if (connection.provider.billingService.isBillingSupported(3, connection.provider
                    .getContext().getPackageName(), "inapp") == 0) {
                GoogleBilling.inAppSupported = true;
            }

            if (connection.provider.billingService.isBillingSupported(3, connection.provider
                    .getContext().getPackageName(), "subs") == 0) {
                GoogleBilling.subsSupported = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
