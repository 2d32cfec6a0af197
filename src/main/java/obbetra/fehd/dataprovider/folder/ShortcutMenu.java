/*
 * Offers a one-option "create shortcut" dialog for a path and its source type. showMenu builds the
 * dialog from shortcutOptions and hands the click to ShortcutMenuClickListener. That listener maps
 * the clicked position back through the same array and calls onMenuSelected on a new ShortcutMenu,
 * which opens the item on the current page's HomePageProvider and records the usage.
 */
package obbetra.fehd.dataprovider.folder;

import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.statistics.StatisticsManager;

public class ShortcutMenu {

    /**
     * Both the dialog items and the lookup in onMenuSelected index this array, so the two stay
     * aligned only if both use it in the same order.
     */
    static int[] shortcutOptions = {
        R.string.create_shortcut
    };
    private String path;
    private int sourceType;

    public void onMenuSelected(Context context, ArrayList<Integer> items, int position) {
        // position is the clicked dialog row, and the list turns it back into the string resource
        // id of the chosen option.
        int i = items.get(position).intValue();
        if (i == R.string.create_shortcut) {
            // The current page's data provider must be a HomePageProvider, or the cast throws
            // ClassCastException.
            HomePageProvider provider = (HomePageProvider) FileLister.getInstance().getCurrentPage().getDataProvider();
            provider.openItem(this.path, this.sourceType);
            StatisticsManager.recordFunUsage(provider.getProviderType(), 20, 2);
        }
    }

    public ShortcutMenu(String path, int sourceType) {
        this.path = path;
        this.sourceType = sourceType;
    }

    /**
     * 显示创建快捷方式的操作菜单
     */
    public static void showMenu(Context context, String path, int sourceType) {
        ShortcutMenuClickListener shortcutMenuClickListener = new ShortcutMenuClickListener(path, sourceType, context);
        (new AlertDialog.Builder(context)).setTitle(R.string.operation).setItems(StringArrayResolver.resolveStrings(context, shortcutOptions), shortcutMenuClickListener).show();
    }
}
