/*
 * Refreshes the search screen from the shared static devices collection: it shows a hidden list
 * view, loads the collection into the adapter, and enables the right button with black label text
 * once a device exists.
 */
package obbetra.fehd.wifisend;

import android.view.View;

import obbetra.fehd.R;

class DeviceUpdateRunnable implements Runnable {
    final WifiSearchActivity activity;

    @Override
    public void run() {
        if (this.activity.listView != null && this.activity.listView.getVisibility() == View.GONE) {
            this.activity.listView.setVisibility(View.VISIBLE);
        }
        if (this.activity.adapter != null) {
            this.activity.adapter.setItems(WifiSearchActivity.devices);
            // Nothing here disables the button when the collection is null or empty.
            if (WifiSearchActivity.devices != null && WifiSearchActivity.devices.size() > 0) {
                this.activity.rightButton.setEnabled(true);
                this.activity.rightTextView.setTextColor(this.activity.getResources().getColor(R.color.black));
            }
        }
    }

    DeviceUpdateRunnable(WifiSearchActivity activity) {
        this.activity = activity;
    }
}
