/*
 * Holds the list provider and picks a toolbar menu from the clipboard and selection state;
 * subclasses override only the getters they need, and 0 means no menu.
 */
package obbetra.fehd.toolbar;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.FileUtils;

public abstract class ToolbarActionBase implements ToolbarActions {
    protected BaseListProvider provider;

    public ToolbarActionBase(BaseListProvider provider) {
        this.provider = provider;
    }

    public int getNoneSelectedMenu() {
        return 0;
    }

    public int getPartialSelectedMenu() {
        return 0;
    }

    public int getAllSelectedMenu() {
        return 0;
    }

    public int getSpecialMenu() {
        return 0;
    }

    @Override
    public int getToolbarMenuId() {
        if (!FileUtils.isClipboardEmpty() && getSpecialMenu() != 0) return getSpecialMenu();
        if (provider.getSelectedPositions().size() == 0) return getNoneSelectedMenu();
        if (provider.getSelectedPositions().size() == provider.getSelectableCount()) return getAllSelectedMenu();
        return getPartialSelectedMenu();
    }

    /**
     * Returns the first position in the selection's iteration order; an empty selection makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public int firstSelectedId() {
        List<Integer> selectedId = new ArrayList<Integer>(provider.getSelectedPositions());
        return selectedId.get(0);
    }
}
