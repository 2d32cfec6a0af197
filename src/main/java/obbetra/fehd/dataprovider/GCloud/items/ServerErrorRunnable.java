/*
 * Shows the server-error toast on the owning adapter's lister when run; BackupListAdapter posts it
 * to the UI thread after a failed load.
 */
package obbetra.fehd.dataprovider.GCloud.items;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.helper.AppUtils;

public class ServerErrorRunnable implements Runnable {
    final BackupListAdapter owner;

    public ServerErrorRunnable(BackupListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.owner.getLister(), R.string.con_server_error);
    }
}
