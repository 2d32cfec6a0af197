/*
 * Sets the download thread count from typed text. Empty or non-numeric input is ignored silently,
 * and a value above the level-dependent cap shows a tip and is dropped. Otherwise the number is
 * stored and shown as summary.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

import com.valvolio.pro.ProLevelStore;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ThreadLimitClickListener
implements DialogInterface.OnClickListener {
    final DownloadSettings settings;
    private final EditText text;
    private final String key;

    ThreadLimitClickListener(DownloadSettings downloadSettings, EditText editText, String key) {
        this.settings = downloadSettings;
        this.text = editText;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String input = this.text.getText().toString();
        if (input == null || "".equals(input))
            return;
        int value;
        try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return;
        }
        // a positive limit caps the number of download threads
        int max_threads = ProLevelStore.getMaxDownloadThreads();
        // With a cap of 3, typing 5 shows the tip and keeps the old value, while typing 3 is
        // stored.
        if (max_threads > 0 && value > max_threads) {
            AppUtils.showToast(this.settings, R.string.download_thread_limit_tip);
            return;
        }
        DownloadSettings.settingsStore.setDownloadThreadsNum(value);
        this.settings.updateSummary(this.key, value + "");
    }
}
