/*
 * Shows one tab's folder in a pull-to-refresh list or grid that share one FileGridAdapter, and
 * moves between folders by swapping FileDataProvider objects. Opening a path builds a provider and
 * hands it to navigate, which counts its entries. showProvider then makes it current, refills the
 * adapter, scrolls, and updates the path bar, toolbar and tab title. An AtomicBoolean marks a load
 * in progress, and while it is set most navigations are dropped or stored for replay. Forward
 * moves push the previous provider on a back stack, which isLazy pops to go back.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task.OverlayAsyncTask;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileGridAdapter;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.DataProviderFactory;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.ResultListener;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemNamer;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.ShortcutHelper;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.pagertab.search.SearchList;
import obbetra.fehd.pathbar.PathBarUpdater;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.ToolbarActions;

public class FileListFragment<T extends AbsListView> extends
        AbstractPageFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener<T> {

    /**
     * Provider type of the shown provider, copied in showProvider and written by saveState. It is
     * not the list/grid mode that the provider's getMode returns.
     */
    public int mode;
    /**
     * Scroll position given to setScrollPosition; onActivated and reload reopen the current folder
     * at it.
     */
    private int initialPosition = 0;
    private String currentPath;
    private String pendingPath;
    private boolean useDefaultPath = true;
    /**
     * Adapter index of the last tapped or long-pressed item, after the list-mode shift.
     */
    private int selectedPosition;
    private BrowserCallback lastNavigation;
    private FrameLayout outerLayout;
    // layout elements
    PullToRefreshAdapterViewBase<?> refreshView;
    public FileGridAdapter listAdapter;
    public SettingsStore settings;
    protected FileDataProvider currentProvider;
    /**
     * Providers left by forward moves, most recent on top; isLazy pops them to go back.
     */
    private Stack<FileDataProvider> backStack = new Stack<FileDataProvider>();
    /**
     * Provider to go back to while a load runs with an empty back stack. It is set when the first
     * provider is shown with none before it, and cleared once a previous provider is pushed or a
     * count fails while a provider is shown.
     */
    private FileDataProvider fallbackProvider;
    /**
     * Progress task for a provider that is still loading; a BACK navigation during the load stops
     * it.
     */
    private ProgressTask loadTask;
    private Intent launchIntent;
    /**
     * Search task from restartTask, cancelled before the next one starts.
     */
    private OverlayAsyncTask<?, ?, ?> pendingTask;

    // update loading flag
    AtomicBoolean loading;
    RelativeLayout loadingBar;

    FrameLayout progressView;

    /**
     * A navigation held back while loading, replayed once by resumePending after the next
     * navigation finishes. Only calls marked fromRequest are stored, and a later one overwrites an
     * earlier one.
     */
    private boolean hasPendingRequest;
    private String pendingRequestPath;
    private BrowserCallback pendingNavigation;
    private FileDataProvider pendingProvider;
    private int pendingPosition;

    public FileListFragment(TabType tabType, Intent intent, boolean isUseDefaultPath) {
        this.launchIntent = intent;
        this.settings = FeApp.getSettings();
        this.useDefaultPath = isUseDefaultPath;
        loading = new AtomicBoolean(false);
    }
    public FileListFragment(TabType tabType, Intent intent) {
        this.launchIntent = intent;
        this.settings = FeApp.getSettings();
        loading = new AtomicBoolean(false);
    }

    public FrameLayout getOuterLayout() {

        return outerLayout != null ? outerLayout : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        int mode = 0xc;
        String path = "fe://mydoc";

        // intent 传入检测
        if (launchIntent == null || launchIntent.getExtras() == null) {
        } else { // intent 传入了相关构造信息
            // The lower-case key is read first, and the upper-case one only when the first gives 0
            // or null.
            mode = launchIntent.getExtras().getInt("mode");
            if (mode == 0) {
                mode = launchIntent.getExtras().getInt("MODE");
            }
            path = launchIntent.getExtras().getString("path");
            if (path == null) {
                path = launchIntent.getExtras().getString("PATH");
            }
        }

        openFolder(mode, path);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Same keys that onCreate reads from the intent extras.
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putString("path", getCurrentPath());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A provider that is already set supplies its own layout through its view factory; before
        // the first folder is shown, the default file layout is used.
        View v = null;
        if (null == getCurrentProvider()) {
            v = inflater.inflate(R.layout.fragment_my_file, container, false);
        } else {
            v = getCurrentProvider().getViewFactory().createView(inflater,
                    container);
        }

        if (v != null) {

            // 路径栏
            final ImageView btnPathBarBigIcon = (ImageView) v
                    .findViewById(R.id.img_path_bar_icon_big);
            final ImageView btnPathBarSmallIcon = (ImageView) v
                    .findViewById(R.id.img_path_bar_icon_small);
            final ImageView btnPathBarGridMode = (ImageView) v
                    .findViewById(R.id.img_path_bar_grid_mode);
            final ImageView btnPathBarListMode = (ImageView) v
                    .findViewById(R.id.img_path_bar_list_mode);
            // A layout without all four path-bar buttons is returned unwired.
            if (btnPathBarBigIcon == null || btnPathBarSmallIcon == null
                    || btnPathBarGridMode == null || btnPathBarListMode == null)
                return v;

            // 初始化状态
            if (FeApp.getSettings().getViewMode() == 1) {
                // 列表模式

                if (settings.getThemeSetting() == 1) {
                    btnPathBarGridMode
                            .setImageResource(R.drawable.img_pathbar_grid_cancel_dark);
                    btnPathBarListMode
                            .setImageResource(R.drawable.img_pathbar_list_confirm_dark);
                } else {
                    btnPathBarGridMode
                            .setImageResource(R.drawable.img_pathbar_grid_cancel);
                    btnPathBarListMode
                            .setImageResource(R.drawable.img_pathbar_list_confirm);
                }
            } else {
                // 网格模式

                if (settings.getThemeSetting() == 1) {
                    btnPathBarGridMode
                            .setImageResource(R.drawable.img_pathbar_grid_confirm_dark);
                    btnPathBarListMode
                            .setImageResource(R.drawable.img_pathbar_list_cancel_dark);
                } else {
                    btnPathBarGridMode
                            .setImageResource(R.drawable.img_pathbar_grid_confirm);
                    btnPathBarListMode
                            .setImageResource(R.drawable.img_pathbar_list_cancel);
                }

            }

            // The big button is marked chosen when the item size of the current layout is 1,
            // meaning list size in view mode 1 or grid size in view mode 2. Any other combination
            // marks the small button.
            if ((FeApp.getSettings().getViewMode() == 1 && FeApp.getSettings()
                    .getListItemSize() == 1)
                    || (FeApp.getSettings().getViewMode() == 2 && FeApp
                    .getSettings().getGridItemSize() == 1)) {
                // 列表模式，列表项目大，网格模式，网格大。

                if (settings.getThemeSetting() == 1) {
                    btnPathBarBigIcon
                            .setImageResource(R.drawable.img_pathbar_bigicon_confirm_dark);
                    btnPathBarSmallIcon
                            .setImageResource(R.drawable.img_pathbar_smallicon_cancel_dark);
                } else {
                    btnPathBarBigIcon
                            .setImageResource(R.drawable.img_pathbar_bigicon_confirm);
                    btnPathBarSmallIcon
                            .setImageResource(R.drawable.img_pathbar_smallicon_cancel);
                }

            } else {
                // 列表模式，列表项目中，网格模式，网格小。

                if (settings.getThemeSetting() == 1) {
                    btnPathBarBigIcon
                            .setImageResource(R.drawable.img_pathbar_bigicon_cancel_dark);
                    btnPathBarSmallIcon
                            .setImageResource(R.drawable.img_pathbar_smallicon_confirm_dark);
                } else {
                    btnPathBarBigIcon
                            .setImageResource(R.drawable.img_pathbar_bigicon_cancel);
                    btnPathBarSmallIcon
                            .setImageResource(R.drawable.img_pathbar_smallicon_confirm);
                }
            }

            // 设置按下动作

            // 图标大按钮
            btnPathBarBigIcon.setOnClickListener(new BigIconClickListener(this, btnPathBarBigIcon, btnPathBarSmallIcon));


            // 图标小按钮
            btnPathBarSmallIcon.setOnClickListener(new SmallIconClickListener(this, btnPathBarBigIcon, btnPathBarSmallIcon));

            // 网格模式按钮
            btnPathBarGridMode.setOnClickListener(new GridModeClickListener(this, btnPathBarGridMode, btnPathBarListMode));

            // 列表模式按钮
            btnPathBarListMode.setOnClickListener(new ListModeClickListener(this, btnPathBarGridMode, btnPathBarListMode));

        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        initLayout();
    }


    @Override
    public void onDestroyView() {
        onActivated();
    }

    public final View findView(int id) {
        return pagerTab.findViewSafe(id);
    }

    /**
     * The adapter is made on the first call and kept, so the list and grid bound to it show each
     * folder opened later.
     */
    public void openFolder(int mode, String path) {
        FileLister lister = getFileLister();
        if (this.listAdapter == null) this.listAdapter = new FileGridAdapter(lister, this);
        if (mode != 0xc && useDefaultPath) {
            openProvider("fe://mydoc", 0xc);
        }
        // A file: URI in the launch intent takes priority over mode and path. An archive goes to
        // FileUtils.openFileSmart, anything else opens with its own provider type, and resolvePath
        // is skipped.
        String filePath = getPathFromIntent(launchIntent);
        if (filePath != null) {

            FileEntry f = EntryLookup.fromPath(filePath);
            if (FileUtils.isCompressedFile(f)) {
                FileUtils.openFileSmart(f, fileLister);
            } else {

                openProvider(f.getFullPath(), f.getProvider().getProviderType());
            }

            return;
        }

        path = resolvePath(path);
        openProvider(path, mode);

    }

    protected void initLayout() {
        setupListViews();

    }

    public void restartTask(String path) {
        // A null or empty path only cancels, and the cancelled task stays in pendingTask.
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
        if (path != null && path.length() > 0) {
            pendingTask = startSearch(path);
        }
    }

    private String resolvePath(String path) {

        String shortCut = ShortcutHelper.getShortcutFolderPath(launchIntent);
        if (shortCut == null) {
            if (path == null) {
                path = "fe://mydoc";
            }
        } else {
            path = shortCut;
        }
        return path;
    }

    private String getPathFromIntent(Intent intent) {
        // Gives the path of a file: URI, else null. The catch also turns a null intent, null data
        // or null scheme into null, and content: and other schemes give null.
        String intentPath = null;
        try {
            String scheme = intent.getData().getScheme();
            if (scheme.equals("file")) {
                intentPath = intent.getData().getPath();
            }
        } catch (Exception e) {
        }
        return intentPath;
    }

    public void setupListViews() {

        // Both list and grid are built at once, bound to the same adapter and to this fragment's
        // listeners, so switchView only changes which one is visible.
        LayoutInflater inflater = LayoutInflater.from(fileLister);

        View providerView = inflater
                .inflate(R.layout.legacy_provider, null);
        RelativeLayout parent = (RelativeLayout) findView(R.id.main_provider_view_container);
        parent.addView(providerView);

        inflateOuterLayout(inflater, parent);

        // List model listView
        PullToRefreshListView listView = (PullToRefreshListView) findView(R.id.entry_list);
        // The cast goes through the raw type because this fragment implements
        // OnRefreshListener<T>, not OnRefreshListener<ListView>; it is unchecked.
        PullToRefreshBase.OnRefreshListener<ListView> generialRefreshListener =
                (PullToRefreshBase.OnRefreshListener<ListView>) (PullToRefreshBase.OnRefreshListener) this;
        listView.setOnRefreshListener(generialRefreshListener);
        ListView list = listView.getRefreshableView();

        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        list.setAdapter(listAdapter);
        pagerTab.registerForContextMenu(list);

        // Grid mode
        PullToRefreshGridView gridView = (PullToRefreshGridView) findView(R.id.entry_grid);
        PullToRefreshBase.OnRefreshListener<GridView> grildRefreshListener =
                (PullToRefreshBase.OnRefreshListener<GridView>) (PullToRefreshBase.OnRefreshListener) this;
        gridView.setOnRefreshListener(grildRefreshListener);
        GridView grid = gridView.getRefreshableView();

        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        grid.setAdapter(listAdapter);
        pagerTab.registerForContextMenu(grid);

        // The initial refreshView comes from the saved view mode: 1 is the list, anything else the
        // grid. showProvider's switchView call sets the visibility later.
        if (settings.getViewMode() == 1) {
            // 列表模式

            refreshView = listView;
        } else {
            refreshView = gridView;
        }

    }

    private void inflateOuterLayout(LayoutInflater inflater,
                                    RelativeLayout parent) {
        // outermost is inflated into the same container; navigate looks up the loading bar inside
        // outerLayout.
        inflater.inflate(R.layout.outermost, parent);
        outerLayout = (FrameLayout) findView(R.id.outermost);

    }

    @SuppressLint("CutPasteId")
    public void switchView(int mode) {

        // Mode 1 shows the list and hides the grid, mode 2 does the reverse, and other values
        // change nothing. Exceptions from the lookups or casts are ignored.
        switch (mode) {
            case 1:
                try {
                    refreshView = (PullToRefreshListView) findView(R.id.entry_list);
                    refreshView.setVisibility(View.VISIBLE);
                    (refreshView.getRefreshableView())
                            .setVisibility(View.VISIBLE);
                    PullToRefreshGridView grid = (PullToRefreshGridView) findView(R.id.entry_grid);
                    (grid.getRefreshableView()).setVisibility(View.GONE);
                    grid.setVisibility(View.GONE);
                } catch (Exception e) {

                }

                break;

            case 2:
                try {
                    refreshView = (PullToRefreshGridView) findView(R.id.entry_grid);
                    refreshView.setVisibility(View.VISIBLE);
                    (refreshView.getRefreshableView())
                            .setVisibility(View.VISIBLE);
                    PullToRefreshListView list = (PullToRefreshListView) findView(R.id.entry_list);
                    (list.getRefreshableView()).setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                break;

            default:
                break;
        }

    }

    // / interface method
    @Override
    public void onActivated() {
        // Reopens the current path as a REFRESH at initialPosition with isRefresh false. With no
        // provider yet, the activity is restarted instead.
        FileDataProvider initProvider = getCurrentProvider();

        if (initProvider == null) {
            FileLister.getInstance().restartActivity();
            return;
        }

        navigate(getCurrentPath(), BrowserCallback.REFRESH, initProvider,
                initialPosition, false, false);

    }

    /**
     * A tick changed the selection: the rows and the toolbar are redrawn, the folder is not read
     * again, so the selected positions keep pointing at the same items.
     */
    public void onSelectionChanged() {
        listAdapter.notifyDataSetChanged();
        pageController.updateForPage(this);
    }

    public void reload() {
        // Like onActivated, but passes isRefresh true on to countMatches and has no
        // missing-provider check.
        FileDataProvider initProvider = getCurrentProvider();

        navigate(getCurrentPath(), BrowserCallback.REFRESH, initProvider,
                initialPosition, false, true);
    }

    public FileDataProvider openProvider(String path, int currentMode) {

        // The provider is returned even when navigate drops or defers it, so the caller cannot
        // tell whether it became current.
        FileDataProvider provider = DataProviderFactory.createProvider(path,
                this, currentMode);
        navigate(path, BrowserCallback.FORWARD, provider, 0, false, false);
        return provider;
    }

    private void navigate(String path, BrowserCallback action,
                          FileDataProvider provider, int position, boolean fromRequest,
                          boolean isRefresh) {

        // While a load runs, BACK stops a started load task and carries on. REFRESH shows the
        // loading bar and returns. Any other action is stored only when fromRequest is true and is
        // otherwise dropped.
        if (loading.get()) {

            switch (action) {
                case BACK:

                    // If the task has not started, the flag stays set and the back navigation
                    // still runs below.
                    if (loadTask != null && loadTask.isStarted()) {
                        loadTask.stop(getFileLister());
                        loading.set(false);
                    }
                    // the back navigation goes on below
                    break;

                case REFRESH:

                    // provider must be a BaseListProvider here. When its page has no outer layout,
                    // this case falls through into default because there is no break.
                    progressView = ((BaseListProvider) provider).pageData.getOuterLayout();
                    if (progressView != null) {

                        // The bar is looked up in this fragment's outerLayout, not in
                        // progressView, and theme 1 gets dark colours.
                        loadingBar = (RelativeLayout) outerLayout
                                .findViewById(R.id.load_progress_linearlayout);

                        if (settings.getThemeSetting() == 1) {

                            loadingBar.setBackgroundColor(Color
                                    .parseColor("#262c32"));
                            ((TextView) outerLayout
                                    .findViewById(R.id.load_progress_textview))
                                    .setTextColor(Color.parseColor("#a3a3a3"));

                        }

                        loadingBar.setVisibility(View.VISIBLE);
                        progressView.setClickable(false);
                        return;
                    }
                default:
                    // only a resumed request is kept to be tried again
                    if (fromRequest) {
                        hasPendingRequest = true;
                        pendingRequestPath = path;
                        pendingNavigation = action;
                        pendingProvider = provider;
                        pendingPosition = position;
                    }
                    return;
            }

        }

        pendingPath = path;
        lastNavigation = action;

        // A null provider restarts the activity before the busy flag is set.
        if (provider == null) {
            FileLister.getInstance().restartActivity();
            return;
        }

        // Set before any work so that calls arriving during the load take the busy branch above.
        loading.set(true);

        // A provider still loading is handed to a ProgressTask that carries every argument in a
        // LoadProgressCallback. This method returns with the busy flag still set.
        if (provider.isLoading()) {

            loadTask = new ProgressTask(new LoadProgressCallback(this, path,
                    action, provider, position, isRefresh), false, false, false);

            loadTask.start(getFileLister());
            return;
        }

        // The count goes to postProgress. A result of -1 is treated as failure: the flag is
        // cleared, the permission warning is shown, and the current provider is kept.
        int matchCount = provider.countMatches(path, action, isRefresh);

        postProgress(matchCount, provider);

        if (matchCount == -1) {

            loading.set(false);

            // With a provider already shown, fallbackProvider is cleared.
            if (getCurrentProvider() != null) {
                fallbackProvider = null;
            }

            showPermissionWarning();
            return;
        }

        // These casts need the provider to be a SearchList, a ToolbarActions and a
        // BaseListProvider.
        setPageData((SearchList) provider);
        setDataSource((ToolbarActions) provider);

        ((BaseListProvider) provider).onDataChanged();

        showProvider(provider, path, action, position);

        // Cleared before resumePending so that the replayed navigation is not caught by the busy
        // check.
        loading.set(false);

        resumePending(isRefresh);
    }

    void resumePending(boolean isRefresh) {
        // The flag is cleared before the replay, so a replay that gets stored again is kept. The
        // stored fields are not reset, and the replay uses the isRefresh of the navigation that
        // just finished rather than one saved with the request.
        if (hasPendingRequest) {

            this.hasPendingRequest = false;
            if (pendingRequestPath != null && pendingProvider != null) {

                navigate(pendingRequestPath, pendingNavigation,
                        pendingProvider, pendingPosition, true, isRefresh);

            }
        }
    }


    void postProgress(final int count, final FileDataProvider provider) {

        // Only BaseListProvider pages get the count. runOnUiThread runs the updater at once on the
        // UI thread and queues it from any other thread.
        if (provider instanceof BaseListProvider) {

            fileLister.runOnUiThread(new EmptyViewUpdater(this, provider, count));

        }
    }

    final void showProvider(final FileDataProvider provider, String newPath,
                            BrowserCallback action, int position) {
        // BACK and REFRESH push nothing, so going back discards the provider being left.
        FileDataProvider prior = getCurrentProvider();


        // 前进时向回退栈添加前一个元素
        if (action == BrowserCallback.FORWARD) {

            if (prior != null) {
                backStack.push(prior);
                fallbackProvider = null;
            } else {
                // The first provider shown has nothing to push, so it becomes fallbackProvider and
                // isLazy can return to it while a later load runs.
                fallbackProvider = provider;
            }
        }

        this.mode = provider.getProviderType();

        // Must be set before setPath, which writes the path into getCurrentProvider().
        this.currentProvider = provider;

        if (newPath == null) {
            setPath("/");
        } else {
            setPath(newPath);
        }



        // Before setupListViews runs, the state above is updated but nothing is drawn.
        if (refreshView == null)
            return;

        switchView(provider.getMode());
        ListItemSpec factory = provider.getViewFactory();

        BaseFileAdapter adapter = (BaseFileAdapter) factory;
        try {
            // A factory that is an ItemNamer becomes the scroll listener and is asked to refresh;
            // any other factory clears the scroll listener. Exceptions here are ignored.
            if (factory instanceof ItemNamer) {
                (refreshView.getRefreshableView())
                        .setOnScrollListener((AbsListView.OnScrollListener) factory);
                adapter.requestRefresh();
            } else {
                (refreshView.getRefreshableView()).setOnScrollListener(null);
            }

        } catch (Exception e) {
        }
        ((BaseListProvider) provider).fillAdapter(listAdapter);

        // After the adapter is filled, list mode adds one placeholder and other modes call
        // addPlaceholders. Both click handlers ignore placeholders.
        if (provider.getMode() == 1) {
            listAdapter.addPlaceholder();
        } else {
            listAdapter.addPlaceholders();

        }

        postScroll(position);


        // 标签页内容发生更改时
        pageController.updateForPage(this);

        // The path bar and options menu change only when this is the page the FileLister shows,
        // and a non-editable factory gives the path bar a null title.
        if (this == fileLister.getCurrentPageData()) {

            if (!factory.isEditable()) {
                PathBarUpdater.update(
                        findView(R.id.path_bar), null, fileLister);
            } else {
                PathBarUpdater
                        .update(findView(R.id.path_bar),
                                factory.getTitle(), fileLister);
            }

            fileLister.refreshOptionsMenu();

        }

        pagerTab.onResult(getPageId(), factory.getTabTitle());

        // When the provider type changes, goUp runs on the provider being left, after the new one
        // is fully shown.
        if (prior != null && provider != null
                && prior.getProviderType() != provider.getProviderType()) {
            prior.goUp();
        }

    }

    public String getCurrentPath() {
        return currentPath;
    }

    public int getMode() {
        return mode;
    }




    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                   int position, long id) {
        // In mode 1 the code takes the widget position as one past the adapter index, so a long
        // press at position 4 reaches the provider as 3. A placeholder returns false, leaving the
        // press unconsumed.
        switch (getCurrentProvider().getMode()) {
            case 1:
                position = position - 1;
                break;
            case 2:

                break;
        }

        if (listAdapter.isPlaceholder(position))
            return false;

        this.selectedPosition = position;
        return ((BaseListProvider) getCurrentProvider()).onItemLongClick(
                adapter, view, position, id);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {

        // Same shift as in onItemLongClick. The provider's reload runs before its onItemClick, and
        // an exception from the click is printed, not thrown.
        switch (getCurrentProvider().getMode()) {
            case 1:
                position = position - 1;
                break;
            case 2:

                break;
        }

        if (listAdapter.isPlaceholder(position))
            return;

        this.selectedPosition = position;
        BaseListProvider currentProvider = (BaseListProvider) getCurrentProvider();
        currentProvider.reload();
        try {
            currentProvider.onItemClick(adapter, view, position, id);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getFirstVisibleIndex() {
        // Gives 0 before the views exist.
        return refreshView == null ? 0 : (refreshView.getRefreshableView())
                .getFirstVisiblePosition();
    }

    final void showPermissionWarning() {
        // If the fileLister finished before the background file access
        // and undealing error.
        if (getFileLister().isFinishing())
            return;

        new AlertDialog.Builder(getFileLister()).setTitle(R.string.warning)
                .setMessage(R.string.no_folder_access_permission).show();
    }

    public FileDataProvider getCurrentProvider() {
        return this.currentProvider;
    }

    // make list selection
    public void postScroll(int index) {
        if (refreshView == null)
            return;
        // Queued with View.post, so the selection runs after the current UI-thread work, including
        // the adapter refill in showProvider.
        refreshView.post(new ListSelectionTask(this, index));
    }

    // page behavior
    @Override
    public boolean isLazy() {

        // Returns true when it handled the request. The checks run in order. A root provider
        // returns true with no navigation. A non-empty back stack goes back one step, but a set
        // cut flag is only cleared on that call. An empty stack during a load falls back to
        // fallbackProvider if there is one. Otherwise it returns false.
        if (getCurrentProvider() != null && getCurrentProvider().isRoot()) {
            return true;
        }

        if (backStack != null && !backStack.isEmpty()) {
            // 如果是剪切板有内容时
            if (FileUtils.isCutFlag()) {
                FileUtils.clearCutFlag();
                return true;
            }

            try {
                // The popped provider supplies its own saved path and scroll position.
                FileDataProvider poped = backStack.pop();
                if (poped == null)
                    return false;
                navigate(poped.getCurrentPath(), BrowserCallback.BACK, poped,
                        poped.getScrollPosition(), false, false);
                return true;

            } catch (EmptyStackException e) {
                e.printStackTrace();
                return false;
            }

        }

        // During a load with nothing stacked, true is returned even with no fallback, so the
        // request is swallowed.
        if (loading.get()) {

            if (fallbackProvider != null) {
                navigate(fallbackProvider.getCurrentPath(),
                        BrowserCallback.BACK, fallbackProvider,
                        fallbackProvider.getScrollPosition(), false, false);
            }

            return true;

        }
        return false;
    }

    public void setScrollPosition(int position) {
        // Needs a current provider; the value is kept here and also written into the provider.
        this.initialPosition = position;
        getCurrentProvider().setScrollPosition(position);
    }

    public void setPath(String path) {
        // Needs a current provider, so showProvider assigns currentProvider before calling this.
        this.currentPath = path;
        getCurrentProvider().setPath(path);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public AbsListView getListView() {
        // Valid only after setupListViews, since refreshView is null before.
        return (AbsListView) (refreshView.getRefreshableView());
    }

    @Override
    public void onFilter(String key) {

        super.onFilter(key);
        FileDataProvider provider = getCurrentProvider();
        // Only providers that are ResultListeners receive the filter key.
        if (provider instanceof ResultListener) {
            ((ResultListener) provider).onResult(key);
        }
    }

    @Override
    public String getTitle() {
        // Empty string until a provider is shown.
        return getCurrentProvider() == null ? ""
                : getCurrentProvider().getViewFactory().getTitle();
    }

    @Override
    public String getTabTitle() {
        return getCurrentProvider() == null ? ""
                : getCurrentProvider().getViewFactory().getTabTitle();
    }

    public void onStart() {
        // Each of these lifecycle calls only asks the page controller to update for this page.
        pageController.updateForPage(this);
    }

    public void onStop() {
        pageController.updateForPage(this);
    }

    public void onDestroy() {
        pageController.updateForPage(this);
    }

    @Override
    public void onToolbarItemClick(int btnId) {
        FileDataProvider provider = getCurrentProvider();

        provider.onToolbarItemClick(btnId);

    }

    @Override
    public void onRefresh(PullToRefreshBase<T> refreshView) {
        FileLister lister = getFileLister();
        // The provider comes from the FileLister, not this fragment's currentProvider, and only a
        // BaseListProvider handles the pull.
        FileDataProvider provider = lister.getCurrentProvider();
        if (provider instanceof BaseListProvider) {
            ((BaseListProvider) provider).refreshFromPull(refreshView);
        }
    }
}
