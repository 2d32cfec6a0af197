/*
 * Dialog button handler that clears the score-ask setting and opens the app's store page in a
 * viewer. The address depends on whether the package is official, whether the Play Store app is
 * installed, and which build channel is in use.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obbetra.fehd.FeApp;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.settings.SettingsStore;

class StoreLinkClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    StoreLinkClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url;
        // With no shared settings yet, a fresh SettingsStore is built so the flag is still saved.
        if (FeApp.getSettings() == null) {
            SettingsStore mSettings = new SettingsStore(FeApp.getInstance());
            mSettings.setScoreAsk(false);
        } else {
            FeApp.getSettings().setScoreAsk(false);
        }
        // isOfficialPackage decides which package name the link uses. A market: link is chosen
        // when com.android.vending is installed, and the web page otherwise.
        if (!UpdateChecker.isOfficialPackage()) {
            url = "market://details?id=obbetra.filexpert";
            if (!PackageUtils.isPackageInstalled("com.android.vending", activity.getPackageManager())) {
                url = "https://play.google.com/store/apps/details?id=obbetra.filexpert";
            }
        } else {
            url = "market://details?id=obbetra.fehd";
            if (!PackageUtils.isPackageInstalled("com.android.vending", activity.getPackageManager())) {
                url = "https://play.google.com/store/apps/details?id=obbetra.fehd";
            }
        }
        // The channel checks run last and replace any address chosen above; the Amazon link also
        // follows isOfficialPackage.
        if (UpdateChecker.isTstoreChannel()) {
            url = "http://tsto.re/0000316752";
        } else if (UpdateChecker.isAmazonChannel()) {
            if (!UpdateChecker.isOfficialPackage()) {
                url = "http://www.amazon.com/gp/mas/dl/android?p=obbetra.filexpert";
            } else {
                url = "http://www.amazon.com/gp/mas/dl/android?p=obbetra.fehd";
            }
        }
        // No target package is set on the intent, so the system picks which installed app handles
        // the address.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
