/*
 * Clears the not-focusable and alternate-input-method flags on the activity window when the rename
 * dialog closes.
 */
package obbetra.fehd.dataprovider.dns;

import android.content.DialogInterface;
import android.view.WindowManager.LayoutParams;

class DnsNameDismissListener implements android.content.DialogInterface.OnDismissListener {

    final DnsDevicePage page;

    DnsNameDismissListener(DnsDevicePage parent) {
        page = parent;
    }

    public void onDismiss(DialogInterface dialog) {

        // Leaves the window alone when the activity is gone or finishing.
        if (page.fileLister != null && !page.fileLister.isFinishing()) {
            page.fileLister.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}
