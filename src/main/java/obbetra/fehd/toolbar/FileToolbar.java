/*
 * Gives the inherited file actions the file toolbar menu both when part of the list is selected
 * and when all of it is, and returns 0 as the special menu.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;

public class FileToolbar extends FileActions {

    public FileToolbar( BaseListProvider provider ) {
        super(provider);
    }

    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_file;
    }

    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_file;
    }

    @Override
    public int getSpecialMenu() {
        return 0;
    }
}
