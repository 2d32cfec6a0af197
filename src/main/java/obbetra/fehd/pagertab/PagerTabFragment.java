/*
 * Hosts one tab's stack of pages next to a navigation tree. The page in currentPage receives the
 * fragment's lifecycle, toolbar and search calls. pushPage and popPage swap that page using
 * pageHistory, and each swap asks the RedrawListener to redraw once the fragment is added. The
 * tree is a list of TreeNode roots flattened depth first into visibleItems. Taps reach
 * onItemActivated and openItem, which either run an action chosen by the node's type through
 * handleMenuAction or open the node's path in a FileListFragment. setListeners must be called
 * before any page change while the fragment is added, and setTabState needs a current page.
 */
package obbetra.fehd.pagertab;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.UUID;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;

import com.valvolio.fejmdns.JmdnsManager;
import com.valvolio.java.Logger;
import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.MemoryManagerActivity;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.dataprovider.dns.DnsDevicePage;
import obbetra.fehd.dataprovider.safebox.SafeBoxPasswordFragment;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.login.LoginHelper;
import obbetra.fehd.pagertab.pagedata.MessageCenterFragment;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.pagertab.pagedata.ResultCallback;
import obbetra.fehd.pagertab.pagedata.a.OneClickCleanPage;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.pagedata.safecheck.SafeCheckFragment;
import obbetra.fehd.pagertab.pagedata.share.ShareFragment;
import obbetra.fehd.pagertab.pagedata.fileShredder.FileShredderPage;
import obbetra.fehd.pagertab.pagedata.web.WebPage;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.pathbar.PathBarUpdater;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.toolbar.ToolbarActions;
import obbetra.fehd.toolbar.ToolbarController;

public class PagerTabFragment extends Fragment implements ToolbarActions, SearchList, ResultCallback {
    /**
     * Set in onAttach to the tab fragment attached most recently.
     */
    public static PagerTabFragment instance;

    /**
     * Chooses the initial tree selection in onCreate: FILE, DIR and TOOL select root rows 0, 1 and
     * 2.
     */
    public TabType mode = TabType.FILE;

    /**
     * When currentPage starts null, the first pushPage pushes that null, which marks the bottom;
     * goBack and clearHistory stop there, while popPage does not check and throws
     * EmptyStackException once the stack is empty.
     */
    private final Stack<PageLifecycle> pageHistory = new Stack<PageLifecycle>();
    public PageLifecycle currentPage;
    /**
     * Passed as the type to onResult each time the path bar is updated.
     */
    private int pageId;

    public FileLister fileLister;


    private ToolbarController tabState;
    private RedrawListener listener;
    private ResultCallback pageCallbacks;
    private boolean searchVisible;

    /**
     * The three fixed roots built in initRootItems.
     */
    private LinkedList<TreeNode> rootItems;
    /**
     * The tree itself: its top level holds the root nodes, and each node's children list hangs
     * below it.
     */
    LinkedList<TreeNode> treeItems;
    /**
     * Depth-first flattening of treeItems, indexed by list row; flattenItems rebuilds it and the
     * click listeners read it by position.
     */
    LinkedList<TreeNode> visibleItems;
    RelativeLayout treeLayout;
    private ListView treeList;
    BaseAdapter treeAdapter;
    /**
     * Row in visibleItems of the node that addItem adds children under.
     */
    int selectedPosition;
    static ArrayList<Integer> cachedIds = new ArrayList<Integer>();
    /**
     * True only while TabItemClickListener is running onItemActivated.
     */
    public Boolean busy = false;

    /**
     * The outgoing page stays in the history, and the new page gets the current toolbar
     * controller, which is null until setTabState; the redraw happens only while the fragment is
     * added, so listener must be set by then.
     */
    public void pushPage(PageLifecycle page) {
        pageHistory.push(this.currentPage);
        currentPage = page;
        page.setController(tabState);

        if(isAdded()){
            listener.redraw();
        }
    }

    /**
     * Restores the page below; popping the bottom null leaves currentPage null.
     */
    public void popPage() {
        currentPage = pageHistory.pop();

        if(isAdded()) {
            listener.redraw();
        }
    }

    /**
     * Pops back to the tab's first page, the one that sits above the null at the bottom of the
     * history.
     */
    public void clearHistory() {
        // An empty history leaves currentPage unchanged.
        while (!pageHistory.isEmpty() && pageHistory.peek() != null) {
            currentPage = pageHistory.pop();
        }

        if(isAdded()) {
            listener.redraw();
        }
    }

    /**
     * currentPage must not be null here; pages pushed later receive this controller through
     * pushPage.
     */
    public void setTabState(ToolbarController tabState) {
        this.tabState = tabState;
        //update toolbar actions
        currentPage.setController(tabState);
    }

    public void setListeners(RedrawListener listener, ResultCallback pageCallbacks) {
        this.listener = listener;
        this.pageCallbacks = pageCallbacks;
    }

    public PageLifecycle getCurrentPage() {
        return currentPage;
    }

    public FileLister getFileLister() {
        return fileLister;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        instance = this;
        // The host activity must be a FileLister, or the cast throws ClassCastException; openPath
        // waits until this field is set.
        fileLister = (FileLister)activity;
        if(currentPage != null) {
            currentPage.attach(activity, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("Robin","onCreate--id:"+this);
        // The page's created flag makes its onCreate run only once, even when the fragment itself
        // is created again.
        if(currentPage != null && !currentPage.isCreated()) {
            currentPage.onCreate(savedInstanceState);
            currentPage.setCreated(true);
        }
        // When a page is present, the mode sets the selected root row; modes other than these
        // three keep the earlier value.
        if(currentPage != null) {
            if(mode == TabType.FILE) {
                selectedPosition = 0;
            } else if(mode == TabType.DIR) {
                selectedPosition = 1;
            } else if(mode == TabType.TOOL) {
                selectedPosition = 2;
            }
        }
        // The tree is rebuilt from new root nodes on every create, so children added earlier are
        // dropped.
        initRootItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("Robin","onCreateView--id:"+this);
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_base, container, false);
        if(currentPage != null) {

            // With the include container, the page's view goes inside it and the page's own tree
            // panel and divider are hidden; without it, the view is added straight to the root.
            LinearLayout includeLayout = (LinearLayout) root.findViewById(R.id.layout_include_main);
            if ( root != null && includeLayout != null) {
                View currentView = currentPage.onCreateView(inflater, root, savedInstanceState);

                RelativeLayout treeLayout = (RelativeLayout) currentView.findViewById(R.id.lv_tree_layout);
                ImageView divider = (ImageView) currentView.findViewById(R.id.divider);

                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                if (treeLayout != null) {
                    treeLayout.setVisibility(View.GONE);
                }

                includeLayout.addView(currentView);
            } else {
                root.addView(currentPage.onCreateView(inflater, root, savedInstanceState));
            }
            
        }
        // Only a layout with the tree panel gets its dividers and list wired up; without the
        // panel, addItem and addItemTo do nothing.
        treeLayout=(RelativeLayout)root.findViewById(R.id.lv_tree_layout);
        if(treeLayout!=null){
            final ImageView div0=(ImageView)root.findViewById(R.id.divider0);
            final ImageView div1=(ImageView)root.findViewById(R.id.divider1);
            final ImageView div=(ImageView)root.findViewById(R.id.divider);
            ImageView[] divArray=new ImageView[3];
            divArray[0]=div0;
            divArray[1]=div;
            divArray[2]=div1;
            // Each divider present resizes the panel on click; the middle divider's icon follows
            // the theme setting, and 1 picks the dark variant.
            for(ImageView d:divArray){
                if(d!=null) {
                    if(FeApp.getSettings().getThemeSetting()==1){
                        divArray[1].setBackgroundResource(R.drawable.img_tree_current_click_icon_dark);
                    }else{
                        divArray[1].setBackgroundResource(R.drawable.img_tree_current_click_icon);
                    }
                    d.setOnClickListener(new TabSizeClickListener(this));
                }
            }
                
            
            // Plain taps expand or activate nodes, and long taps start a file drag.
            treeList=(ListView)root.findViewById(R.id.lv_tree);
            treeAdapter = new TreeAdapter(this);
            treeList.setAdapter(treeAdapter);
            treeList.setOnItemLongClickListener(new TabLongClickListener(this));
            treeList.setOnItemClickListener(new TabItemClickListener(this));
            
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug("Robin","onActivityCreated--id:"+this);
        super.onActivityCreated(savedInstanceState);
        if (currentPage != null){
            currentPage.onSaveInstanceState(savedInstanceState);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        Logger.debug("Robin","onResume--id:"+this);
        super.onResume();
        // Search bar and toolbar are refreshed only when this tab is the activity's current page;
        // a view missing from the layout throws a NullPointerException, which ends the block
        // silently.
        if (FileLister.getInstance().getCurrentPage() == this) {
            try {
                if (isSearchVisible()) {
                    View view = findViewSafe(R.id.search_bar);
                    int paddingSize = FeApp.getInstance().dpToPixels(8.0F);
                    view.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    ImageView searchButtonBlank = (ImageView) view.findViewById(R.id.iv_search_button_blank);
                    searchButtonBlank.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    ImageView searchButton = (ImageView) view.findViewById(R.id.iv_search_button);
                    searchButton.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                    ImageView searchClear = (ImageView) view.findViewById(R.id.search_clear);
                    searchClear.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

                    EditText et = (EditText) FileLister.getInstance().getCurrentPage().findViewSafe(R.id.et_search);
                    et.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
                    et.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    view.setVisibility(View.VISIBLE);

                }
                if (tabState != null) {
                    tabState.updateForPage(currentPage);
                }
            } catch (NullPointerException err) {

            }
        }
        // Runs whether or not this tab is the current one.
        updatePathBar();
    }

    /**
     * Pages without a data provider throw a NullPointerException here, which switches the path bar
     * to the page title. The page is then shown, and its label is reported with pageId as the
     * type.
     */
    public void updatePathBar() {
        try {
            ListItemSpec listItemSpec = getDataProvider().getViewFactory();
            // An editable spec shows its own title in the path bar; otherwise null is passed as
            // the title.
            if (listItemSpec.isEditable()) {
                PathBarUpdater.update(findViewSafe(R.id.path_bar), listItemSpec.getTitle(), fileLister);
            } else {
                PathBarUpdater.update(findViewSafe(R.id.path_bar), null, fileLister);
            }
        } catch (NullPointerException err) {
            PathBarUpdater.update(findViewSafe(R.id.path_bar), getCurrentTitle(), getActivity());
        }
        if (currentPage != null) {
            currentPage.onDestroyView();
            onResult(pageId, currentPage.getTabTitle());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (currentPage != null) {
            // Pages get onPause when the fragment stops, not when it pauses.
            currentPage.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("Robin","BaseFragment--onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (currentPage != null){
            // The page writes its own state into the fragment's bundle.
            currentPage.saveState(outState);
        }
    }

    /**
     * Returns null instead of throwing before the view is created or after it is destroyed.
     */
    public final View findViewSafe(int id){
        if(getView() != null){
            return getView().findViewById(id);
        }else{
            return null;
        }
    }

    public void refreshPage() {
        if (currentPage != null){
            currentPage.onActivated();
        }
    }

    public void openPath(String key, int type) {
        // Each retry makes a new Timer, so the call repeats every 10 ms until onAttach sets
        // fileLister.
        if (fileLister == null) {
            new Timer().schedule(new PageLoadTask(this, key, type), 10);//activity not attached yet, retry after 10ms
            return;
        }
        // Only a file list page opens paths; for any other page the call does nothing. The open is
        // posted to the UI thread because this method is also reached from the timer thread.
        if (this.currentPage instanceof FileListFragment) {
            final FileListFragment fileListFragment = (FileListFragment) this.currentPage;
            final String path = key;
            fileLister.runOnUiThread(new OpenProviderRunnable(this, fileListFragment, path, type));

        }
    }

    public String getCurrentPath() {
        if (currentPage instanceof FileListFragment) {
            final FileListFragment fileListFragment = (FileListFragment) this.currentPage;
            return fileListFragment.getCurrentPath();
        }
        return null;
    }

    /**
     * Like getCurrentPath, returns null for any page that is not a file list; updatePathBar and
     * the long-click listener meet this as a NullPointerException and catch it.
     */
    public FileDataProvider getDataProvider() {
        if (currentPage instanceof FileListFragment) {
            final FileListFragment fileListFragment = (FileListFragment) this.currentPage;
            return fileListFragment.getCurrentProvider();
        }
        return null;
    }

    //handle back key event
    public boolean goBack() {
        // A lazy page takes the back press without a page change. false means there is nothing to
        // go back to, because the history is empty or its top is the bottom null, so the caller
        // handles back itself.
        if (currentPage.isLazy()) {
            return true;
        } else {
            if (pageHistory.isEmpty() || pageHistory.peek() == null) {
                return false;
            } else {
                currentPage = pageHistory.pop();
                listener.redraw();
                return true;
            }
        }
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setMode(TabType mode) {
        this.mode = mode;
    }

    public String getCurrentTitle() {
        // An empty string when no page is set, so the path bar fallback never receives null.
        return currentPage != null ? currentPage.getTitle() : "";
    }

    //ToolbarActions implementations
    @Override
    public int getToolbarMenuId() {
        // 0 stands for no toolbar menu when there is no page.
        return currentPage != null ? currentPage.getToolbarMenuId() : 0;
    }

    @Override
    public void onToolbarItemClick(int itemId) {
        if(currentPage != null) {
            currentPage.onToolbarItemClick(itemId);
        }
    }

    //.SearchList implementations
    @Override
    public List<FileEntry> getResults() {
        // With no page, getResults and startSearch give null, hideSearchBar gives false, and the
        // other search calls do nothing.
        return currentPage != null ? currentPage.getResults() : null;
    }

    @Override
    public void search(String text, OverlayAsyncTask task) {
        if(currentPage != null) {
            currentPage.search(text, task);
        }
    }

    @Override
    public void clearResults() {
        if(currentPage != null) {
            currentPage.clearResults();
        }
    }

    @Override
    public void toggleSearchBar() {
        if(currentPage != null) {
            currentPage.toggleSearchBar();
        }
    }

    @Override
    public OverlayAsyncTask startSearch(String text) {
        return currentPage != null ? currentPage.startSearch(text) : null;
    }

    @Override
    public boolean hideSearchBar() {
        return currentPage != null ? currentPage.hideSearchBar() : false;
    }

    //.ResultCallback implementations
    @Override
    public void onResult(int type, String message){
        // Page results go to the callback given in setListeners, and are dropped if none is set.
        if(pageCallbacks != null) {
            pageCallbacks.onResult(type, message);
        }
    }

    public void setSearchVisible(boolean visible){
        this.searchVisible = visible;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /**
     * The mode field of the current file list page, or 0 for any other page.
     */
    public int getPageFlags(){
        return (currentPage != null &&
            currentPage instanceof FileListFragment)?((FileListFragment)currentPage).mode:0;
    }

    /**
     * Removes the row from visibleItems only; the node stays in treeItems, so the next
     * flattenItems brings it back.
     */
    public void removeItem(TreeNode node){
        visibleItems.remove(node);
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the node at position. When fake is false, its menu action runs first and the result is
     * ignored, so the path is opened as well. On a file list page the path is always opened; if
     * mode and path already match, goBack follows and the method ends. On any other page with fake
     * true, a new TOOL file list is pushed with the node's path and mode as intent extras, then
     * the tree fields are put back and visibleItems is rebuilt from treeItems.
     */
    void openItem(int position, boolean fake) {
        TreeNode node = visibleItems.get(position);
        int mode = node.type;
        String key = node.path;
        if (!fake) {
            handleMenuAction(mode, position);
        }
        if (this.currentPage instanceof FileListFragment) {
            final FileListFragment fileListFragment = (FileListFragment) this.currentPage;
            if (fileListFragment.getMode() != mode || !fileListFragment.getCurrentPath().equals(key)) {
                openPath(key, mode);
            } else {
                openPath(key, mode);
                goBack();
                return;
            }

        }
        
        // 处理工具页面的原始数据
        LinkedList<TreeNode> tempVisibleItems = visibleItems;
        LinkedList<TreeNode> tempTreeItems = treeItems;
        int temppos = selectedPosition;
        
        if (fake && !(this.currentPage instanceof FileListFragment)) {
            Intent intent = new Intent();
            intent.putExtra("path", key);
            intent.putExtra("mode", mode);
            
            pushPage(new FileListFragment(TabType.TOOL, intent, false));
            visibleItems = new LinkedList<TreeNode>();
            
            // 把原始二维树数据覆盖到临时数组，再赋给一维数组
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            visibleItems = new LinkedList<TreeNode>();
            flattenItems(treeItems, 0);
        }
    }

    /**
     * Runs the action bound to a node type. true means the tap is handled and no folder opens;
     * false lets onItemActivated go on to openItem. false comes back only for type 53 after first
     * use with a logged-in user, for 80, for 82 with the cloud ready, and for types not listed.
     * Types that leave the chain, such as 69 and 87, reach the final true.
     */
    private boolean handleMenuAction(int mode, int position) {
        
        // After each pushPage, the tree fields captured here are put back, so the tree keeps its
        // list and selection across the page change.
        LinkedList<TreeNode> tempVisibleItems = visibleItems;
        LinkedList<TreeNode> tempTreeItems = treeItems;
        int temppos = selectedPosition;
        
        // Types 59 to 61 open a web page on the list URL for the named key.
        if (mode == 59) {
            pushPage(new WebPage(ServerUrls.listUrl(fileLister, "get_new_app")));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 60) {
            pushPage(new WebPage(ServerUrls.listUrl(fileLister, "get_new_game")));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 61) {
            pushPage(new WebPage(ServerUrls.listUrl(fileLister, "get_new_plug")));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;

        } else if (mode == 63) {
            // Type 63 counts the action and hands over to Dialogs.openWpsOrInstall.
            StatisticsManager.countAction(24);
            Dialogs.openWpsOrInstall(fileLister, null, true);
            return true;
        } else if (mode == 64) {
            // Types 64 to 67 push a ShareFragment with argument 1 to 4.
            pushPage(new ShareFragment(1));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 65) {
            pushPage(new ShareFragment(2));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 66) {
            pushPage(new ShareFragment(3));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 67) {
            pushPage(new ShareFragment(4));
            visibleItems = tempVisibleItems;
            treeItems = tempTreeItems;
            selectedPosition = temppos;
            return true;
        } else if (mode == 68) {
            // Type 68 is consumed with no action.
            return true;
        } else if (mode == 69) {
            Intent intent = new Intent();
            intent.setClass(fileLister, MemoryManagerActivity.class);
            fileLister.startActivity(intent);
        } else if (mode == 70) {
            // Types 70 to 72 push their page only when it is not already current; otherwise
            // nothing changes and the final true is reached.
            if (!(currentPage instanceof MessageCenterFragment)) {
                pushPage(new MessageCenterFragment());
                visibleItems = tempVisibleItems;
                treeItems = tempTreeItems;
                selectedPosition = temppos;
                return true;
            }
        } else if (mode == 71) {
            if (!(currentPage instanceof OneClickCleanPage)) {
                pushPage(new OneClickCleanPage());
                visibleItems = tempVisibleItems;
                treeItems = tempTreeItems;
                selectedPosition = temppos;
                return true;
            }
        } else if (mode == 72) {

            if (!(currentPage instanceof SafeBoxPasswordFragment)) {
                // A restricted safebox that has not been updated gets an info dialog instead of
                // the password page.
                if (AppUtils.isSafeboxRestricted() && !FeApp.getSettings().isSafaBoxUpdated()) {
                    Dialogs.showSafeboxInfo(getFileLister());
                } else {
                    pushPage(new SafeBoxPasswordFragment());
                    visibleItems = tempVisibleItems;
                    treeItems = tempTreeItems;
                    selectedPosition = temppos;
                    return true;
                }
            }
        } else if (mode == 53) {
            // Type 53 shows the quick-send check on first use, or a login prompt when logged out;
            // only when neither applies does the folder open.
            if (FeApp.getSettings().isQkFirstUse()) {
                Dialogs.checkQuickSend(currentPage, fileLister);
                return true;
            } else if (!LoginHelper.isLoggedIn(fileLister)) {
                Dialogs.showQuickSendLogin(fileLister);
                return true;
            }
            return false;
        } else if (mode == 75) {
            // For this mode the node's iconResId is used as an index into PromotedApp.items.
            int iconIndex = visibleItems.get(position).iconResId;
            AppUtils.openFile(PromotedApp.apps.get(iconIndex).url, PromotedApp.apps.get(iconIndex).packageName, true, "", fileLister, false, true);
            return true;
        } else if (mode == 80) {
            // Type 80 only counts the action and lets the node open as a folder.
            StatisticsManager.countAction(67);
            return false;
        } else if (mode == 82) {
            StatisticsManager.countAction(57);
            // Type 82 calls isCloudReady with login type 4 in the arguments; if it reports not
            // ready the tap ends here, otherwise the node opens.
            Bundle args = new Bundle();
            args.putInt(FeLoginActiviy.EXTRA_LOGIN_TYPE, 4);
            if(!GCloudTransfer.isCloudReady(args)){
                return true;
            }
            return false;
        } else if (mode == 87) {
            // Type 87 pushes a shredder page through the current page's own pager tab, then
            // reaches the final true.
            currentPage.getPagerTab().pushPage(new FileShredderPage(""));
        } else if (mode == 97) {
            // Type 97 needs wifi or an active hotspot; without either, a network settings dialog
            // is shown and nothing else happens.
            if (!AppUtils.isWifiConnected((Context) fileLister) &&!AppUtils.isWifiApEnabled((Context) fileLister)) {
                Dialogs.showNetworkSettingsDialog((android.app.Activity) fileLister);
                return true;
            }
            String deviceName = fileLister.settings.getDnsName();
            // An empty stored name is replaced by Build.DEVICE and passed to setDeviceName; a
            // stored name is passed on only when it has no '@', and a name with one is left as it
            // is.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = Build.DEVICE;
                JmdnsManager.setDeviceName(fileLister, deviceName);
            } else {
                if (!deviceName.contains("@")) {
                    JmdnsManager.setDeviceName(fileLister, deviceName);
                }
            }
            // The session id is created once and reused on later opens.
            if (TextUtils.isEmpty(JmdnsManager.dnsSession)) {
                JmdnsManager.dnsSession = UUID.randomUUID().toString();
            }
            if (FeApp.getSettings().isShowDnsNews()) {
                FeApp.getSettings().setShowDnsNews(false);
            }
            StatisticsManager.countAction(73);

            currentPage.getPagerTab().pushPage(new DnsDevicePage());

            return true;
        } else if (mode == 101) {
            // Type 101 opens the check page only when a network is connected and prompts
            // otherwise; either way the tap is consumed.
            if (NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                StatisticsManager.countAction(75);
                currentPage.getPagerTab().pushPage(new SafeCheckFragment());
            } else {
                NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
            }

            return true;
        } else {
            return false;
        }

        return true;
    }

    /**
     * The menu action runs here, so openItem is called with fake true to avoid running it a second
     * time.
     */
    final void onItemActivated(int position) {
        if (!handleMenuAction(visibleItems.get(position).type,position)) {
            this.openItem(position, true);// 打开目录
        }
    }

    /**
     * Three roots, all type 12 with a folder icon; their order matches rows 0, 1 and 2 selected by
     * mode in onCreate.
     */
    private void initRootItems() {
        rootItems = new LinkedList<TreeNode>();
        rootItems.add(new TreeNode(R.string.my_file, 12, R.drawable.img_folder_icon, "fe://mydoc"));
        rootItems.add(new TreeNode(R.string.file_dir, 12, R.drawable.img_folder_icon, "fe://myfile"));
        rootItems.add(new TreeNode(R.string.my_tool, 12, R.drawable.img_folder_icon, "fe://tool"));
        buildVisibleItems();
    }

    /**
     * Adds a child under the selected row and rebuilds the flat list. Nothing happens without a
     * tree panel or with a null title, and selectedPosition must be a row of visibleItems.
     * visibleItems is cleared in place rather than replaced, and flattenItems reassigns every
     * depth, so the depth set here is overwritten.
     */
    public void addItem(String title,int mode,int icon,String path){
        if(treeLayout==null){
            return;
        }
        if(title==null){
            return ;
        }
        TreeNode item=new TreeNode(title,mode,icon,path);
        item.depth = visibleItems.get(selectedPosition).depth + 1;
        visibleItems.get(selectedPosition).children.add(item);
        visibleItems.clear();
        flattenItems(treeItems, 0);
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to any given children list and then rebuilds; the preset depth survives only if that
     * list cannot be reached from treeItems, because flattenItems reassigns depths.
     */
    public void addItemTo(String title,int mode,int icon,String path,int depth,LinkedList<TreeNode> items){
        if(treeLayout==null){
            return;
        }
        if(title==null){
            return ;
        }
        TreeNode item=new TreeNode(title,mode,icon,path);
        item.depth = depth + 1;
        items.add(item);
        visibleItems.clear();
        flattenItems(treeItems, 0);
        
        treeAdapter.notifyDataSetChanged();
    }
    
    /**
     * Appends each parent before its children and sets each depth from the recursion. Callers must
     * empty visibleItems first, or rows are duplicated. Example: roots A, with child B, and C give
     * A at depth 0, B at depth 1 and C at depth 0.
     */
    void flattenItems(LinkedList<TreeNode> items, int depth) {
        for (TreeNode item : items) {
            item.depth = depth;
            visibleItems.add(item);
            flattenItems(item.children, depth + 1);
        }
    }

    /**
     * treeItems is a new list over the same root node objects, so children added to a node are
     * also seen through rootItems.
     */
    private void buildVisibleItems() {
        treeItems=new LinkedList<TreeNode>();
        for(TreeNode item : rootItems){
            treeItems.add(item);
        }
        visibleItems = new LinkedList<TreeNode>();
        flattenItems(treeItems, 0);
    }
}
