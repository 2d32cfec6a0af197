/*
 * Applies the SMB stream buffer size typed into a dialog, storing the text through the app
 * settings and showing it as summary; other keys are ignored.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;
import android.text.TextUtils;

import org.holoeverywhere.widget.EditText;

class SmbBufferSizeListener
implements DialogInterface.OnClickListener {
    final FileGeneralSetting setting;
    private final EditText text;
    private final String key;

    SmbBufferSizeListener(FileGeneralSetting fileGeneralSetting, EditText editText, String key) {
        this.setting = fileGeneralSetting;
        this.text = editText;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String size = this.text.getText().toString();
        // Empty input falls back to "524288"; non-empty text is passed on as a string without
        // being parsed here.
        if (TextUtils.isEmpty(size)) {
            size = "524288";
        }
        if (this.key.equals("FileExpertSmbStreamBufSize")) {
            FileGeneralSetting.appSettings.setSmbStreamBufSize(size);
            this.setting.updateSummary(this.key, size);
        }
    }
}
