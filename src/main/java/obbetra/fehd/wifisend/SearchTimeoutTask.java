/*
 * Ends a device search when its timer fires: it closes the activity's sockets, then picks a UI
 * runnable by whether any device was found.
 */
package obbetra.fehd.wifisend;

import java.util.TimerTask;

class SearchTimeoutTask extends TimerTask {
    final WifiSearchActivity activity;

    @Override
    public void run() {
        this.activity.closeSockets();
        // No device found: show a tip, otherwise show the device list
        if (WifiSearchActivity.devices == null || WifiSearchActivity.devices.size() < 1) {
            // A TimerTask runs on the timer's own thread, so view work is posted to the UI thread.
            this.activity.runOnUiThread(new TipRunnable(this));
        } else {
            this.activity.runOnUiThread(new DeviceListRunnable(this));
        }
    }

    SearchTimeoutTask(WifiSearchActivity activity) {
        this.activity = activity;
    }
}
