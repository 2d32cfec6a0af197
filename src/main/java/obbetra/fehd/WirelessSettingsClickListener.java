/*
 * On any button click, opens the system wireless settings screen, then ends the whole process with
 * System.exit(0) rather than only finishing the activity.
 */
package obbetra.fehd;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {

    WirelessSettingsClickListener(TapProcessActivity tapProcessActivity) {
        super();
        activity = tapProcessActivity;
    }
    final TapProcessActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        activity.startActivity(intent);
        System.exit(0);
    }
}
