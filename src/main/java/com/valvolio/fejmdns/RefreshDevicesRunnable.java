/*
 * Re-activates FileLister's current page on the UI thread; JmdnsManager.notifyDevicesChanged posts
 * it only while that page is a DnsDevicePage.
 */
package com.valvolio.fejmdns;

import obbetra.fehd.FileLister;

class RefreshDevicesRunnable implements Runnable {
    final JmdnsManager owner;

    RefreshDevicesRunnable(JmdnsManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FileLister.getInstance().getCurrentPageData().onActivated();
    }
}
