/*
 * Drives the tabbed pager: it builds the toolbar controller, PageManager, PageAdapter and
 * PagerTabManager, wires them together, and opens the default tabs. init must run create, bind and
 * open in that order, because PageManager calls its listeners for every page it opens. User
 * actions such as the add and close buttons, a long press, or an incoming intent become
 * PageManager calls. Pager and tab-host callbacks keep the selected tab, the visible page and the
 * toolbar in step. Page ids identify pages across these calls, while positions come from the tab
 * view.
 */
package obbetra.fehd.pagertab;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

import com.valvolio.java.Logger;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.actions.CloseTabDialog;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.ShortcutHelper;
import obbetra.fehd.notificationbar.SharingNotifier;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.pagertab.pagedata.ResultCallback;
import obbetra.fehd.toolbar.ToolbarController;

public class TabController implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnLongClickListener, TabHost.OnTabChangeListener, RedrawListener, ResultCallback {

    /**
     * Set by openDefaultTabs: false after opening the doc or file tab, true after opening the tool
     * tab.
     */
    public static boolean firstLaunch = true;

    protected FileLister activity;

    protected ToolbarController pathNavigator;

    protected PageManager pageManager;

    protected PagerTabManager tabView;

    protected PageAdapter pagerAdapter;

    /**
     * Page id of the default tool tab, or -1 if that tab was not opened. onTabChanged compares
     * selected tab ids against it to decide whether to show the boot page.
     */
    private int mToBeSelectedPageId = -1;

    public TabController(FileLister activity) {
        this.activity = activity;
    }

    public FileLister getActivity() {
        return activity;
    }

    /**
     * Initialize the controller
     */
    public void init() {
        createComponents();
        bindListeners();
        // Must follow bindListeners: openPage calls listener.onPageAdded and
        // redrawListener.redraw, which are unset until then.
        openDefaultTabs();
    }

    public void createComponents() {

        // Order matters here. PageManager takes the navigator and PagerTabManager takes the
        // adapter, so each must already exist when it is passed in.
        createNavigator();
        pageManager = new PageManager(activity, pathNavigator);
        pagerAdapter = new PageAdapter(activity, pageManager);
        createTabView();
    }

    protected void createNavigator() {
        pathNavigator = new ToolbarController(activity);
    }

    protected void createTabView() {
        tabView = new PagerTabManager(activity, pagerAdapter);
    }

    private void bindListeners() {
        // The tab view serves as both PageListener and ResultCallback, so page results update tab
        // text there. The adapter receives the redraw calls.
        pageManager.setListeners(tabView, pagerAdapter, tabView);
        tabView.setListeners(this, this, this, this);
    }

    @Override
    public boolean onLongClick(View v) {
        // The view tag holds a tab position as text; it is parsed and handed to the close dialog
        // with that tab's label.
        int pos = Integer.parseInt(v.getTag().toString());
        CloseTabDialog.show(activity, pos, tabView.getTabText(pos));
        return true;
    }

    private void openDefaultTabs() {
        // Each enabled setting opens one tab in the order doc, file, tool. With all three settings
        // off, no tab is opened here.
        boolean showDoc = FeApp.getSettings().isTabForDoc();
        boolean showFile = FeApp.getSettings().isTabForFileDoc();
        boolean showTool = FeApp.getSettings().isTabForTool();
        if (showDoc) {
            Intent intent = new Intent();
            intent.putExtra("mode", 12);
            intent.putExtra("path", "fe://mydoc");
            firstLaunch = false;
            openTab(TabType.FILE, intent);
        }
        if (showFile) {
            Intent intent = new Intent();
            intent.putExtra("mode", 12);
            intent.putExtra("path", "fe://myfile");
            firstLaunch = false;
            openTab(TabType.DIR, intent);
        }
        if (showTool) {
            Intent intent = new Intent();
            intent.putExtra("mode", 12);
            intent.putExtra("path", "fe://tool");
            firstLaunch = true;
            int openTab = openTab(TabType.TOOL, intent);
            // Remembered so that the first time this tab is selected, onTabChanged can show the
            // boot page.
            mToBeSelectedPageId = openTab;
        }
        // Posting defers the redraw until the pager's message queue reaches it, after the tabs
        // above are added.
        tabView.getPager().post(new PostRedrawTask(this));
        tabView.updateAddButton();
    }

    public void handleIntent(Intent intent) {
        try {
            Logger.debug("Morgan", "intent=" + intent);
            Logger.debug("Morgan", "intent.getData()=" + intent.getData());
            Logger.debug("Morgan", "intent.getExtras()=" + intent.getExtras());
        } catch (NullPointerException npe) {

        }
        // Handlers are tried in turn: shortcut, then sharing notifier, then a plain file URI. The
        // first one that returns true ends handling.
        if (ShortcutHelper.handleShortcutIntent(this, intent)) {

        } else if (SharingNotifier.handleIntent(this, intent)) {

        } else {
            String filePath = extractFilePath(intent);
            if (filePath != null) {
                FileEntry fileEntry = EntryLookup.fromPath(filePath);
                // Compressed files are opened through FileUtils.openFileSmart instead of getting a
                // new tab.
                if (FileUtils.isCompressedFile(fileEntry)) {
                    FileUtils.openFileSmart(fileEntry, activity);
                } else {
                    Logger.debug("Morgan", "mode=0");
                    Logger.debug("Morgan", "path=" + fileEntry.getFullPath());
                    // If the current page already shows this path, the pages are refreshed and no
                    // duplicate tab opens. Any exception here, such as having no current page or
                    // provider, falls through to opening a new tab.
                    try {
                        PagerTabFragment fragment = getCurrentPage();
                        String curPath = fragment.getDataProvider().getCurrentPath();
                        if (!TextUtils.isEmpty(curPath)) {
                            if (curPath.equals(fileEntry.getFullPath())) {
                                getActivity().refreshPages();
                                return;
                            }
                        }
                    } catch (Exception e) {

                    }
                    Intent dirIntent = new Intent();
                    dirIntent.putExtra("mode", 0);
                    dirIntent.putExtra("path", fileEntry.getFullPath());

                    // Opens a directory tab in mode 0 at the file's full path and selects it by
                    // its page id.
                    int openTab = openTab(TabType.DIR, dirIntent);
                    selectTabById(openTab);
                }
            }
        }
    }

    /**
     * Returns the path only for "file" scheme URIs. A null intent or null data throws, and the
     * exception is caught, so the method returns null.
     */
    private String extractFilePath(Intent intent) {
        String filePath = null;
        try {
            if ("file".equals(intent.getData().getScheme())) {
                filePath = intent.getData().getPath();
            }
        } catch (Exception e) {
        }
        return filePath;
    }

    public int getCurrentIndex() {
        return tabView.getCurrentTab();
    }

    public int getCurrentTabId() {
        return tabView.getCurrentTabId();
    }

    /**
     * Opens a new tab of the given type.
     *
     * @return The id of the page, which you can use to open it later.
     */
    public int openTab(TabType pageType, Intent intent) {
        // Every tab uses PagerTabFragment with no extra Bundle. The returned value is a page id,
        // not an index.
        return pageManager.openPage(pageType, PagerTabFragment.class, null, intent);
    }

    public int getPageCount() {
        return pageManager.getPageCount();
    }

    /**
     * Each page's provider is refreshed first. If the sort flag is set, it is cleared and
     * notifyDataSetChanged is skipped for this call.
     */
    public void refreshTabs() {
        pageManager.flushPageData();
        if (FeApp.getSettings().isSortOrNot()) {
            FeApp.getSettings().setSortOrNot(false);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the present active tab by int index.
     *
     * @param which index of the tab to be set
     */
    public void setCurrentTab(int which) {
        tabView.selectTab(which);
    }

    /**
     * Selects the tab of a page by its Id.
     *
     * @param id The id of the page to select.
     */
    public void selectTabById(int id) {
        tabView.selectTabByTag(id);
    }

    public boolean goBack() {
        return getCurrentPage().goBack();
    }

    /**
     * Returns the page(fragment) in the current fragment slot.
     *
     * @return The current fragment.
     */
    public PagerTabFragment getCurrentPage() {
        // The tab view's current position indexes straight into PageManager's list, so tab and
        // page order must match.
        return pageManager.getPages().getValueAt(getCurrentIndex());
    }

    public void setTabsVisible(boolean visibility) {
        tabView.setTabsVisible(visibility);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Descendant focus is blocked while the tab host switches, so paging does not move focus into
     * the tab widget. The previous setting is then restored.
     */
    @Override
    public void onPageSelected(int position) {
        TabWidget tabWidget = tabView.getTabHost().getTabWidget();
        int previousFocusability = tabWidget.getDescendantFocusability();
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabView.getTabHost().setCurrentTab(position);
        tabWidget.setDescendantFocusability(previousFocusability);
    }

    @Override
    public void onTabChanged(String tabId) {
        // PageManager sets this flag while it notifies removals, so tab changes caused by closing
        // pages skip the work below.
        if (!pageManager.suppressCallbacks) {
            int current = getCurrentIndex();

            // Redraw the new tab's fragment then scroll into view
            tabView.getPager().setCurrentItem(current);
            scrollTabIntoView(current);

            if (mToBeSelectedPageId != -1) {
                // Tab ids hold page ids as text, so the tab id is compared with the remembered
                // page id.
                int index = Integer.parseInt(tabId);
                if (index == mToBeSelectedPageId) {
                    if (FileLister.getInstance().settings != null) {
                        // The settings flag makes the boot page show only once. It is set before
                        // showing.
                        if (!FileLister.getInstance().settings.isDnsToolPage()) {
                            FileLister.getInstance().settings.setDnsToolPage(true);

                            BootPageUtil.show(new int[]{
                                    R.layout.boot_page_dns,
                            });
                        }
                    }
                }
            }

            // When the page's search bar is visible, it is restyled with backgrounds, icons and 8
            // dp padding. The text field gets a 38 dp left padding. A NullPointerException from a
            // missing view skips the styling.
            try {
                PagerTabFragment fragment = getCurrentPage();
                if (fragment.isSearchVisible()) {
                    View navigation = fragment.findViewSafe(R.id.search_bar);
                    int pixels = FeApp.getInstance().dpToPixels(8.0F);
                    navigation.setBackgroundDrawable(getActivity().getResources().getDrawable(
                            R.drawable.main_path_serach_bg));
                    navigation.setPadding(pixels, pixels, pixels, pixels);

                    ImageView img_bar_blank = (ImageView) navigation
                            .findViewById(R.id.iv_search_button_blank);
                    img_bar_blank.setImageDrawable(getActivity().getResources().getDrawable(
                            R.drawable.img_pathbar_search_icon));
                    img_bar_blank.setPadding(pixels, pixels, pixels, pixels);
                    ImageView img_bar = (ImageView) navigation.findViewById(R.id.iv_search_button);
                    img_bar.setImageDrawable(getActivity().getResources().getDrawable(
                            R.drawable.img_pathbar_search_icon));
                    img_bar.setPadding(pixels, pixels, pixels, pixels);

                    ImageView search_clear = (ImageView) navigation.findViewById(R.id.search_clear);
                    search_clear.setImageDrawable(getActivity().getResources().getDrawable(
                            R.drawable.img_pathbar_search_clear_icon));
                    search_clear.setPadding(pixels, pixels, pixels, pixels);

                    EditText et_search = (EditText) this.activity.getCurrentPage().findViewSafe(
                            R.id.et_search);
                    et_search.setPadding(FeApp.getInstance().dpToPixels(38.0F), 0, 0, 0);
                    navigation.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {

            }

            // Update the toolbar for the newly selected page
            pathNavigator.updateForPage(getCurrentPageData());
        }
    }

    /**
     * The tab strip's scroll view is told the selected index so it can bring that tab into view.
     */
    public void scrollTabIntoView(int index) {
        TabHorizontalScrollView scrollView = (TabHorizontalScrollView) tabView.getTabHost()
                .findViewById(R.id.scrollview);
        scrollView.setSelectedIndex(index);
    }

    /**
     * Close a page by its Id and select the correct remaining page. Currently used by user
     * interaction to close a page.
     *
     * @param id The id of the page to remove.
     * @return the number of pages remaining
     */
    public int closeTab(int id) {
        // Trace with three pages and the current index at 2. Closing index 1 selects index 1
        // (current minus one). Closing index 2 leaves two pages, and since 2 is not greater than
        // 2, index 1 is selected. With the current index at 0, closing index 0 keeps index 0. A
        // result of -1 (no pages) skips selection.
        int current = getCurrentIndex();
        // Despite its name, this holds the closed page's list index, read before removal.
        final int oldId = pageManager.indexOfPageId(id);
        final int remaining = pageManager.closePage(id);
        // correct the page selection
        if (remaining > 0) {
            if (current <= oldId) {
                if (remaining > current) {
                    setCurrentTab(current);
                } else {
                    setCurrentTab(current - 1);
                }
            } else {
                setCurrentTab(current - 1);
            }
        }
        return remaining;
    }

    /**
     * Close all pages except the given one.
     *
     * @param id the page to remain open.
     */
    public void keepOnlyPage(int id) {
        pageManager.showOnlyPage(id);
    }

    public PagerTabFragment getPageById(int pageId) {
        return pageManager.getPageById(pageId);
    }

    public PagerTabFragment getPageAtIndex(int index) {
        return pageManager.getPageAtIndex(index);
    }

    /**
     * Returns the PageData from the current fragment.
     *
     * @return The current PageData
     */
    public PageLifecycle getCurrentPageData() {
        return getCurrentPage().getCurrentPage();
    }

    @Override
    public void onClick(View v) {
        // The add button opens a dialog listing the tab types, and NewTabClickListener handles the
        // chosen item.
        if (R.id.add_tab == v.getId()) {
            // Create a dialog to choose the type of new page
            NewTabClickListener listener = new NewTabClickListener(this);
            new AlertDialog.Builder(activity).setTitle(R.string.add_tab_title)
                    .setItems(R.array.add_new_tab, listener).show();
        } else if (R.id.tab_delete == v.getId()) {
            // The delete button only acts when more than one page is open. Its tag holds the page
            // id as text.
            if (getPageCount() > 1) {
                int id = Integer.parseInt((String) v.getTag());
                if (id != activity.getCurrentPageId()) {
                    ImageView image = (ImageView) v;
                    // When closing a tab other than the current one, the close icon's background
                    // is reset first. Theme 2 uses the normal icon and every other theme uses the
                    // dark one.
                    if (FeApp.getSettings().getThemeSetting() != 2) {
                        image.setBackgroundDrawable(activity.getResources().getDrawable(
                                R.drawable.img_close_tag_normal_2_icon_dark));
                    } else {
                        image.setBackgroundDrawable(activity.getResources().getDrawable(
                                R.drawable.img_close_tag_normal_2_icon));
                    }
                }
                closeTab(id);
            }
        }
    }

    @Override
    public void redraw() {
        pageManager.redraw();
    }

    @Override
    public void onResult(int id, String text) {
        // Shows the text as the label of the tab whose id is given.
        tabView.setTabText(id, text);
    }

    public TabHost getTabHost() {
        return tabView.getTabHost();
    }
}
