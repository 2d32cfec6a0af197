/*
 * Defines what a pager tab needs from a page: creation and view callbacks, selected and created
 * flags, titles and menus. It also includes the item click, toolbar and search calls inherited
 * from the extended interfaces. AbstractPageFragment supplies default implementations.
 */
package obbetra.fehd.pagertab.pagedata;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.toolbar.ToolbarActions;
import obbetra.fehd.toolbar.ToolbarController;

public interface PageLifecycle
        extends AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ToolbarActions, SearchList {
    int getMenuRes();
    PagerTabFragment getPagerTab();
    void setSelected(boolean value);
    boolean isSelected();
    void setCreated(boolean created);
    boolean isCreated();
    /**
     * Binds the page to its host activity and pager tab; the shown base class requires the
     * activity to be a FileLister.
     */
    void attach(Activity activity, PagerTabFragment pagerTab);
    String getTitle();
    String getTabTitle();
    void onPause();
    void setController(ToolbarController controller);
    void load();
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    boolean isLazy();
    void onActivated();
    void onCreate(Bundle savedInstance);
    void onSaveInstanceState(Bundle outState);
    void onDestroyView();
    void saveState(Bundle savedInstanceState);
    void onFilter(String keywords);
}
