/*
 * Dialog button handler that reloads the current page's data when its provider is a
 * NetworkListProvider; with any other provider, or none, it does nothing.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;

class RefreshHandlerClickListener implements DialogInterface.OnClickListener {

    RefreshHandlerClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getCurrentPage is used without a null check, so a page must be open when the button is
        // pressed.
        FileDataProvider currentProvider = FileLister.getInstance().getCurrentPage().getDataProvider();
        if (currentProvider != null && (currentProvider instanceof NetworkListProvider)) {
            ((NetworkListProvider) currentProvider).reload();
        }
    }
}
