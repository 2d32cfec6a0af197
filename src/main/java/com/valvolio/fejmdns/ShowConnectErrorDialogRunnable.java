/*
 * Shows the tip dialog with the connection-error text; listFiles posts it on the UI thread when
 * the explorer request returns no response.
 */
package com.valvolio.fejmdns;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class ShowConnectErrorDialogRunnable implements Runnable {
    ShowConnectErrorDialogRunnable() {
    }

    @Override
    public void run() {

        Dialogs.showMessageDialog(FileLister.getInstance(), R.string.tip,
                R.string.dns_connect_wrong);
    }

}
