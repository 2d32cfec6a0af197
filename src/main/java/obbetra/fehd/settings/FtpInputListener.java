/*
 * Applies text typed into an FTP setting dialog. For the port key it parses and range-checks the
 * number and falls back to 2211 with a warning dialog; it then stores the port and shows it in the
 * field and the summary. The user name and password keys are stored and shown as typed.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class FtpInputListener
implements DialogInterface.OnClickListener {
    final FtpSetting setting;
    private final EditText text;
    private final String key;

    FtpInputListener(FtpSetting ftpSetting, EditText editText, String key) {
        this.setting = ftpSetting;
        this.text = editText;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int port;
        String input = this.text.getText().toString();
        if (this.key.equals("FileExpertFtpPort")) {
            try {
                port = Integer.parseInt(input);
                // privileged ports and the 4000-4199 range fall back to 2211
                if ((port < 1024) || ((port >= 4000) && (port <= 4199))) {
                    Dialogs.showMessageDialog(this.setting, R.string.warning, R.string.port_root_warning);
                    port = 2211;
                }
                // A port such as 70000 passes the first check but fails this one and also becomes
                // 2211; a negative number was already replaced above.
                if ((port < 0) || (port > 65535)) {
                    Dialogs.showMessageDialog(this.setting, R.string.warning, R.string.illegal_port);
                    port = 2211;
                }
                // The field is rewritten so it shows the port actually stored.
                if (!this.text.getText().equals(port + "")) {
                    this.text.setText(port + "");
                }
                FtpSetting.appSettings.setFtpPort(port);
                this.setting.updateSummary(this.key, port + "");
            }
            catch (Exception exception) {
                Dialogs.showMessageDialog(this.setting, R.string.warning, R.string.input_correct_value);
                if (!this.text.getText().equals("2211")) {
                    this.text.setText("2211");
                }
                FtpSetting.appSettings.setFtpPort(2211);
                this.setting.updateSummary(this.key, "2211");
            }
        } else {
            // Keys other than the port, user name and password keys are ignored.
            if (this.key.equals("FileExpertFtpUserName")) {
                FtpSetting.appSettings.setFtpUserName(input);
                this.setting.updateSummary(this.key, input);
            } else if (this.key.equals("FileExpertFtpUserPassword")) {
                FtpSetting.appSettings.setFtpPassword(input);
                this.setting.updateSummary(this.key, input);
            }
        }
    }
}
