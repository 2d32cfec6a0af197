/*
 * Handles the space dialog's more-volume button by pushing a new StorePage onto the current page's
 * pager tab; the dialog and button index are ignored.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.pagedata.store.StorePage;

class MoreVolumeClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorePage newPageData = new StorePage();
        FileLister.getInstance().getCurrentPageData().getPagerTab().pushPage(newPageData);
    }
}
