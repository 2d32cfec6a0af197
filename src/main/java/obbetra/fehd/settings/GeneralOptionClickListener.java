/*
 * Handles a choice from a general-settings list dialog. For delete_setting, an index from 0 to 3
 * is stored as is and picks the matching summary text. For every other key, the index plus one is
 * stored and shown, and the language and theme keys also request a reload and close the screen.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import org.holoeverywhere.ThemeManager;

import obbetra.fehd.R;

class GeneralOptionClickListener
implements DialogInterface.OnClickListener {
    final FileGeneralSetting setting;
    private final String key;

    GeneralOptionClickListener(FileGeneralSetting fileGeneralSetting, String key) {
        this.setting = fileGeneralSetting;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (this.key.equals("delete_setting")) {
            // An index outside 0 to 3 matches no case and changes nothing.
            switch (which) {
                case 0: {
                    this.setting.deleteSettingPreference.setSummary(R.string.delete_info);
                    FileGeneralSetting.appSettings.setDeleteSetting(which);
                }
                break;
                case 1: {
                    this.setting.deleteSettingPreference.setSummary(R.string.delete_recycle);
                    FileGeneralSetting.appSettings.setDeleteSetting(which);
                }
                break;
                case 2: {
                    this.setting.deleteSettingPreference.setSummary(R.string.delete_delete);
                    FileGeneralSetting.appSettings.setDeleteSetting(which);
                }
                break;
                case 3: {
                    this.setting.deleteSettingPreference.setSummary(R.string.delete_shredder);
                    FileGeneralSetting.appSettings.setDeleteSetting(which);
                }
            }
        } else {
            // Other keys store a 1-based value: the third row, which 2, is saved as 3.
            this.setting.updateSummary(this.key, which + 1 + "");
            this.setting.editor.putInt(this.key, which + 1);
            this.setting.editor.commit();
            if (this.key.equals("LanguageSetting")) {
                // Marks the app for reload and flags the language change before finishing the
                // screen.
                FileGeneralSetting.appSettings.setReloadFlag(true);
                FileGeneralSetting.appSettings.setLanguageSettingOrNot(true);
                this.setting.finish();
            }
            if (this.key.equals("ThemeSetting")) {
                // The 1-based value picks the theme: 1 dark, 2 light, 3 mixed, anything else dark;
                // for example, which 2 gives 3 and the mixed theme.
                ThemeManager.setDefaultTheme((which + 1) == 1 ? ThemeManager.DARK : ((which + 1) == 2 ? ThemeManager.LIGHT : (which + 1) == 3 ? ThemeManager.MIXED : ThemeManager.DARK));
                FileGeneralSetting.appSettings.setReloadFlag(true);
                this.setting.finish();
            }
        }
    }
}
