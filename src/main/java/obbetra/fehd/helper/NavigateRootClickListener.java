/*
 * Dialog button handler that closes the dialog and sends a user who is not logged in to the quick
 * send login. Otherwise it opens "/" on the page's tab when that tab shows a HomePageProvider.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.folder.HomePageProvider;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;

class NavigateRootClickListener implements DialogInterface.OnClickListener {

    private final FileLister fileLister;
    private final PageLifecycle pageData;

    NavigateRootClickListener(FileLister fl, PageLifecycle pd) {
        this.fileLister = fl;
        this.pageData = pd;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!LoginHelper.isLoggedIn(fileLister)) {
            Dialogs.showQuickSendLogin(fileLister);
            return;
        }
        // Any other provider leaves the tab unchanged; the 53 passed with the path is used as it
        // stands.
        if (pageData.getPagerTab().getDataProvider() instanceof HomePageProvider) {
            pageData.getPagerTab().openPath("/", 53);
        }
    }
}
