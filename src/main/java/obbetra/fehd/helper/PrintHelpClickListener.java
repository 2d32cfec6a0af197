/*
 * View click handler that opens a print help page in a new web tab of the FileLister instance,
 * choosing the "cn" or "en" page from the settings' locale. It then closes the dialog and finishes
 * the activity if it is a PrintingActivity.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.settings.SettingsStore;

class PrintHelpClickListener implements View.OnClickListener {

    private final SettingsStore settings;
    private final AlertDialog dialog;
    private final Activity activity;

    PrintHelpClickListener(SettingsStore settings, AlertDialog dialog, Activity activity) {
        this.settings = settings;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String cc = "en";
        if (AppUtils.isChineseLocale(settings)) {
            cc = "cn";
        }
        Intent intent = new Intent();
        String helpPage = "http://docs.example/help/fe/print/" + cc;
        intent.setData(Uri.parse(helpPage));
        // The value addPage returns goes straight to openPage, so the tab just added is shown.
        int tabCount = FileLister.getInstance().addPage(TabType.WEB, intent);
        FileLister.getInstance().openPage(tabCount);
        // The dialog is closed only after the tab has been opened.
        dialog.dismiss();
        if (activity instanceof PrintingActivity) {
            activity.finish();
        }
    }
}
