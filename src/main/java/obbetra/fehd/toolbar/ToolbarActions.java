package obbetra.fehd.toolbar;

public interface ToolbarActions {

    /**
     * @return the toolbar menu resource id, or 0 to hide the toolbar
     */
     int getToolbarMenuId();

    void onToolbarItemClick ( int itemId);


}
