/*
 * Forwards bind callbacks to its GoogleBilling. A disconnect clears the provider's binder and
 * connection. A connect hands the binder to ServiceConnectedTask on a new thread, so the remote
 * support checks run off the callback thread.
 */
package com.valvolio.inappbuilling.google;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class GoogleServiceConnection implements ServiceConnection {
    final GoogleBilling provider;

    GoogleServiceConnection(GoogleBilling provider) {
        this.provider = provider;
    }

    @Override
	public void onServiceDisconnected(ComponentName name) {
        provider.billingService = null;
        provider.serviceConnection = null;
    }

    @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        new Thread(new ServiceConnectedTask(this, service)).start();
    }
}
