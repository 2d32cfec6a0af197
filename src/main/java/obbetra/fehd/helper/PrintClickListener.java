/*
 * Dialog button handler that turns off the print tip dialog when the checkbox is ticked, then
 * prints the stored message through a new FilePrinter built on the activity.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import obbetra.fehd.print.FilePrinter;
import obbetra.fehd.settings.SettingsStore;

class PrintClickListener implements DialogInterface.OnClickListener {

    private final CheckBox checkBox;
    private final SettingsStore settings;
    private final Activity activity;
    private final String message;

    PrintClickListener(CheckBox checkBox, SettingsStore settings, Activity activity, String message) {
        this.checkBox = checkBox;
        this.settings = settings;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The setting is written before printing starts, so it is kept even if printing then
        // fails.
        if (checkBox.isChecked()) {
            settings.setShowPrintTipDlg(false);
        }
        FilePrinter filePrinter = new FilePrinter(activity, message);
        filePrinter.print();
    }
}
