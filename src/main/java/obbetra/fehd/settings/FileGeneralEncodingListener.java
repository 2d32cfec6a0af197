/*
 * Saves an encoding picked from the ftp_encodings array: the clicked index selects the entry,
 * which becomes both the preference summary and the value stored under the given key.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import obbetra.fehd.R;

class FileGeneralEncodingListener
implements DialogInterface.OnClickListener {
    final FileGeneralSetting setting;
    private final String key;

    FileGeneralEncodingListener(FileGeneralSetting fileGeneralSetting, String key ) {
        this.setting = fileGeneralSetting;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.setting.updateSummary(this.key, this.setting.getResources().getStringArray(R.array.ftp_encodings)[which]);
        this.setting.editor.putString(this.key, this.setting.getResources().getStringArray(R.array.ftp_encodings)[which]);
        // commit writes synchronously before the click handler returns.
        this.setting.editor.commit();
    }
}
