/*
 * On dismissal, reads the JSON string from getShowDlgAd; if its "show" flag is false, it sets the
 * flag to true and saves the JSON back.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.settings.SettingsStore;

class ShowFlagDismissListener implements DialogInterface.OnDismissListener {

    private final SettingsStore settings;

    ShowFlagDismissListener(SettingsStore settings) {
        this.settings = settings;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            JSONObject show = new JSONObject(settings.getShowDlgAd());
            boolean showed = show.getBoolean("show");
            // The setting is written only when the flag was false, so later dismissals leave it
            // untouched. A string that cannot be parsed, or one without a "show" key, throws
            // JSONException; the exception is dropped and nothing is saved.
            if (!showed) {
                show.put("show", true);
                settings.setShowDlgAd(show.toString());
            }
        } catch (JSONException e) {

        }
    }
}
