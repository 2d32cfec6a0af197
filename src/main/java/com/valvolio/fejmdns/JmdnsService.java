/*
 * Background service that hosts the embedded web server on JmdnsManager.webPort and exposes its
 * own context statically for JmdnsManager.getServiceContext. The server is created on the first
 * start command only. An IOException during creation stops the service, and onDestroy stops the
 * server.
 */
package com.valvolio.fejmdns;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;

import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.webserver.WebServer;

public class JmdnsService extends Service {
    private boolean started;
    private WebServer webServer;

    private static Context appContext;

    @Override
    public void onCreate() {
        started = false;
        super.onCreate();
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The started flag makes repeated startService calls reuse the running server instead of
        // opening the port again.
        if (!started) {
            super.onStartCommand(intent, flags, startId);
            try {
                webServer = new WebServer("/",
                        JmdnsManager.webPort, new SettingsStore(this), false);
                started = true;
            } catch (IOException e) {
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // resets started, so a fresh server is built.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // webServer is null when creation failed; the catch absorbs that case along with
            // errors from stop.
            webServer.stop();
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
