/*
 * Dialog button handler that turns off the print tip dialog setting when the checkbox is ticked,
 * then finishes the activity if it is a PrintingActivity.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.settings.SettingsStore;

class FinishPrintingClickListener implements DialogInterface.OnClickListener {

    private final CheckBox checkBox;
    private final SettingsStore settings;
    private final Activity activity;

    FinishPrintingClickListener(CheckBox checkBox, SettingsStore settings, Activity activity) {
        this.checkBox = checkBox;
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The checkbox is read at click time, so its state when the button is pressed decides; an
        // unticked box leaves the setting as it was.
        if (checkBox.isChecked()) {
            settings.setShowPrintTipDlg(false);
        }
        if (activity instanceof PrintingActivity) {
            activity.finish();
        }
    }
}
