/*
 * Runs on the UI thread and opens the network-settings dialog when the device has neither a Wi-Fi
 * connection nor an active hotspot, the two links getLocalAddress can use.
 */
package com.valvolio.fejmdns;

import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;

class NetworkCheckRunnable implements Runnable {
    NetworkCheckRunnable() {
    }

    @Override
    public void run() {
        if (!AppUtils.isWifiConnected(FileLister.getInstance())
                && !AppUtils.isWifiApEnabled(FileLister.getInstance())) {
            Dialogs
                    .showNetworkSettingsDialog(FileLister.getInstance());

        }
    }

}
