package obbetra.fehd.wifisend;

import obbetra.fehd.R;

class DeviceUpdateRunnable implements Runnable {
    final WifiSearchActivity activity;

    @Override
    public void run() {
        // 8 is View.GONE, 0 is View.VISIBLE
        if (this.activity.listView != null && this.activity.listView.getVisibility() == 8) {
            this.activity.listView.setVisibility(0);
        }
        if (this.activity.adapter != null) {
            this.activity.adapter.setItems(WifiSearchActivity.devices);
            // The send button is only enabled once at least one device is known. It is never
            // disabled here, so an emptied list leaves it enabled.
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
