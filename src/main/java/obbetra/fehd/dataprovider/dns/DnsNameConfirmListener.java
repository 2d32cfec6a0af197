/*
 * Handles the rename dialog's confirm button. Empty text, or text shorter than three characters,
 * only shows a toast; anything else is saved through JmdnsManager. A running service is
 * re-registered through renameDevice only when the text differs from the prefilled value; in every
 * other case the path bar is just refreshed.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import org.holoeverywhere.widget.EditText;

import com.valvolio.fejmdns.JmdnsManager;

import obbetra.fehd.R;

class DnsNameConfirmListener implements android.content.DialogInterface.OnClickListener {
    final DnsDevicePage page; private final EditText editor; private final String originalName;

    DnsNameConfirmListener(DnsDevicePage parent, EditText et, String name) {
        page = parent;
        editor = et;
        originalName = name;
    }

    public void onClick(DialogInterface dialog, int which) {
        // 获得内容
        String name = editor.getText().toString();
        // For example, "ab" shows the too-short toast and saves nothing, while "abc" is saved.
        if (!TextUtils.isEmpty(name)) {
            // 判断长度
            if (name.length() < 3) {
                // 提示用户
                Toast.makeText(page.fileLister, R.string.dns_input_less_tip, Toast.LENGTH_SHORT).show();
            } else {
                // 1.保存名称
                JmdnsManager.setDeviceName(page.fileLister, name);
                // 2.需要修改名称，且未开启服务
                if (!name.equals(originalName)
                        && !page.getSettings(page.fileLister).isDnsServiceStopped()) {
                    //3.重命名
                    page.renameDevice();
                } else {
                    page.fileLister.getCurrentPage().updatePathBar();
                }
            }
        } else {
            // 提示用户
            Toast.makeText(page.fileLister, R.string.input_cannot_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
