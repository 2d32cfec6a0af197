/*
 * Opens a new tab of the type chosen in the add-tab dialog and then selects it. The clicked item
 * position picks a TabType and fills an Intent with a mode and a start path. TabController.openTab
 * hands that Intent to PageManager, which appends the page at the end of the page list.
 */
package obbetra.fehd.pagertab;

import android.content.DialogInterface;
import android.content.Intent;

import obbetra.fehd.TabType;

class NewTabClickListener implements DialogInterface.OnClickListener {

    final TabController tabController;

    NewTabClickListener(TabController tabController) {
        this.tabController = tabController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TabType pageDataSelector;
        Intent intent = new Intent();
        // Item positions 0 to 3 give file, directory, tool and web pages. Any other position falls
        // back to the same file page as 0. Only the web case leaves the intent empty, so
        // PageManager builds its WebPage from a null data string.
        switch (which) {
            case 0:
                pageDataSelector = TabType.FILE;
                intent.putExtra("mode", 12);
                intent.putExtra("path", "fe://mydoc");
                break;
            case 1:
                pageDataSelector = TabType.DIR;
                intent.putExtra("mode", 12);
                intent.putExtra("path", "fe://myfile");
                break;
            case 2:
                pageDataSelector = TabType.TOOL;
                intent.putExtra("mode", 12);
                intent.putExtra("path", "fe://tool");
                break;
            case 3:
                pageDataSelector = TabType.WEB;
                break;
            default:
                pageDataSelector = TabType.FILE;
                intent.putExtra("mode", 12);
                intent.putExtra("path", "fe://mydoc");
                break;
        }
        // Open the new page of the chosen type and select it
        tabController.openTab(pageDataSelector, intent);
        // openPage always appends, so the new page is the last index. For example, with three
        // pages already open the new tab sits at index 3.
        tabController.setCurrentTab(tabController.pageManager.getPageCount() - 1);
    }
}
