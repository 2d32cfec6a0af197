/*
 * Shows the server-error toast on the provider's lister; CloudDataProvider.countMatches posts it
 * to the UI thread when loading categories throws.
 */
package obbetra.fehd.dataprovider.GCloud;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

class ServerErrorRunnable implements Runnable {

    final CloudDataProvider provider;

    ServerErrorRunnable(CloudDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        AppUtils.showToast(provider.getLister(), R.string.con_server_error);
    }
}
