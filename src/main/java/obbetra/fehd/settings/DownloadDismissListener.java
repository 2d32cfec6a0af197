/*
 * When the dialog is dismissed, clears FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM on the
 * download settings window so it can take key focus again, but only while the static instance
 * exists and is not finishing.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;
import android.view.WindowManager;

class DownloadDismissListener
implements DialogInterface.OnDismissListener {
    final DownloadSettings settings;

    DownloadDismissListener(DownloadSettings downloadSettings) {
        this.settings = downloadSettings;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (DownloadSettings.instance != null && !DownloadSettings.instance.isFinishing()) {
            this.settings.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
