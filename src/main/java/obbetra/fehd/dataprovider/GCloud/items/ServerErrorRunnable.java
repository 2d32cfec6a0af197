package obbetra.fehd.dataprovider.GCloud.items;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;

/**
 * Posted through runOnUiThread by countMatches when loading a category fails. It shows the
 * server-error toast.
 */
class ServerErrorRunnable implements Runnable {
    final GCloudItemProvider owner;

    ServerErrorRunnable(GCloudItemProvider paramGCloudItemProvider) {
        this.owner = paramGCloudItemProvider;
    }

    @Override
    public void run() {
        AppUtils.showToast(this.owner.getLister(), R.string.con_server_error);
    }
}
