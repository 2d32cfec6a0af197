/*
 * Applies an encoding choice on the FTP screen: the entry at the clicked index of ftp_encodings is
 * shown as summary and committed under the key, and the dialog closes only after the write.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import obbetra.fehd.R;

class FtpEncodingClickListener
implements DialogInterface.OnClickListener {
    final FtpSetting setting;
    private final String key;

    FtpEncodingClickListener(FtpSetting ftpSetting, String key) {
        this.setting = ftpSetting;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.setting.updateSummary(this.key, this.setting.getResources().getStringArray(R.array.ftp_encodings)[which]);
        this.setting.editor.putString(this.key, this.setting.getResources().getStringArray(R.array.ftp_encodings)[which]);
        this.setting.editor.commit();
        dialogInterface.dismiss();
    }
}
