/*
 * listFiles posts this when the peer answers with status "fail"; it shows the same tip and
 * connection-error message as the no-response case.
 */
package com.valvolio.fejmdns;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;

class ShowConnectErrorRunnable implements Runnable {
    ShowConnectErrorRunnable() {
    }

    @Override
    public void run() {
        Dialogs.showMessageDialog(FileLister.getInstance(), R.string.tip,
                R.string.dns_connect_wrong);

    }

}
