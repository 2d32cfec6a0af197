/*
 * Stores the clicked index as the passive-mode setting and shows as summary the value read back
 * from the app settings after the write; for example, the second row stores 1.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

class SortOptionClickListener
implements DialogInterface.OnClickListener {
    final FileGeneralSetting setting;
    private final String key;

    SortOptionClickListener(FileGeneralSetting fileGeneralSetting, String key) {
        this.setting = fileGeneralSetting;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        FileGeneralSetting.appSettings.setPassiveMode(which);
        this.setting.updateSummary(this.key, FileGeneralSetting.appSettings.getPassiveMode() + "");
    }
}
