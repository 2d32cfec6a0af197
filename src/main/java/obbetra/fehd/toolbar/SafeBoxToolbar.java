/*
 * Handles clicks on the safebox toolbar, which uses one menu whether some or all items are
 * selected. Delete and move-out record a usage event and hand the selection to the file helpers.
 * Select-all and cancel change the provider's selection and then refresh the lister's pages.
 */
package obbetra.fehd.toolbar;

import android.content.Context;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.statistics.StatisticsManager;

public class SafeBoxToolbar extends ToolbarActionBase {

    public SafeBoxToolbar( BaseListProvider provider ) {
        super(provider);
    }

    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_safebox;
    }

    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_safebox;
    }

    @Override
    public void onToolbarItemClick( int itemId ) {
        // count holds the provider type, which is passed as the first argument of each usage
        // record below.
        int count = provider.getProviderType();
        if (itemId== R.id.toolbar_safebox_delete) {//del



            StatisticsManager.recordFunUsage(count, 3, 1);
            FileUtils.deleteSelection(provider);

        } else if (itemId== R.id.toolbar_safebox_moveout) {//move out
            StatisticsManager.recordFunUsage(count, 44, 1);
            // The selection goes to the clipboard, with true as the second argument, before the
            // file dialog opens, so the clipboard is already filled when the dialog is shown.
            FileUtils.setClipboardSelection(provider, true);

            FileUtils.openFileDialog((Context) FileLister.getInstance());

        } else if (itemId == R.id.toolbar_safebox_selectall) {
            // With every selectable item selected (say 5 of 5) the provider reloads; otherwise
            // (say 3 of 5) it selects all.
            if (provider.getSelectedPositions().size() == provider.getSelectableCount()) {
                provider.reload();
            } else {
                provider.selectAll();
            }
            // The page refresh runs after either branch.
            provider.getLister().refreshPages();
        } else if (itemId== R.id.toolbar_safebox_cancel) {

            // Cancel reloads and refreshes in the same way as the fully-selected case of
            // select-all.
            provider.reload();
            provider.getLister().refreshPages();
        }
    }
}
