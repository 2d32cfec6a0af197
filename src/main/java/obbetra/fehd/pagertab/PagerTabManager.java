/*
 * Builds a tab strip that mirrors the ViewPager's pages, with a tabs map from page id to TabInfo
 * kept beside it. PageListener callbacks drive it. onPageAdded inflates a themed tab view, records
 * it in tabs and adds it to the host. The removal callbacks empty the host and re-add the
 * surviving specs from tabs in order. ResultCallback.onResult later fills in titles by page id.
 * The click and long-click listeners are read as each tab view is built, so setListeners must run
 * before pages are added if their tabs are to respond.
 */
package obbetra.fehd.pagertab;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.ViewPager;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.TabType;
import obbetra.fehd.helper.PairList;
import obbetra.fehd.pagertab.pagedata.ResultCallback;

/**
 * Keeps a TabHost strip in step with the ViewPager's pages. Each tab's tag is its page id as
 * a decimal string, and that same number is the key in tabs, so tag and key must stay in sync.
 */
public class PagerTabManager implements ResultCallback, PageListener {
    protected final Activity activity;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    private final TabHost tabHost;
    private final ViewPager pager;

    private final PairList<TabInfo> tabs = new PairList<TabInfo>();

    public PagerTabManager(Activity activity, PageAdapter adapter) {
        this.activity = activity;
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // The host is inflated with no parent and nothing here attaches it, so the caller must
        // place getTabHost() into a layout. A TabHost used outside a TabActivity needs setup()
        // before tabs can be added.
        this.tabHost = (TabHost) inflater.inflate(R.layout.tabhost,
                null);
        tabHost.setup();

        // The pager is looked up in the activity's content view, so that view must be set before
        // this constructor runs; a missing R.id.pager fails at setAdapter.
        this.pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setAdapter(adapter);
    }

    /**
     * changeListener and pageListener go straight to the host and pager. The two click listeners
     * are only stored, and take effect on add, delete and tab views wired after this call.
     */
    public void setListeners(TabHost.OnTabChangeListener changeListener, OnPageChangeListener pageListener,
                             View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        tabHost.setOnTabChangedListener(changeListener);
        pager.setOnPageChangeListener(pageListener);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Any theme setting other than 2 gets the dark add-tab drawable. The add button shares
     * clickListener with every tab's delete button.
     */
    protected void updateAddButton() {
        ImageView btn = (ImageView) tabHost.findViewById(R.id.add_tab);
        if (FeApp.getSettings().getThemeSetting() != 2) {
            btn.setBackgroundResource(R.drawable.btn_add_on_tab_dark);
        } else {
            btn.setBackgroundResource(R.drawable.btn_add_on_tab);
        }
        btn.setOnClickListener(clickListener);
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public ViewPager getPager() {
        return pager;
    }

    @Override
    public void onPageAdded(TabType type, int id, boolean first) {
        // The tag is the id, e.g. id 3 becomes tag "3". It is later parsed back into
        // the key in tabs.
        final TabHost.TabSpec tabSpec = getTabHost().newTabSpec(String.valueOf(id));
        View tabView = createTabView(tabSpec, first);
        TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_name);
        setTitleForType(type, tabTitleView);

        // Theme 3 also whitens the title text, and every theme except 2 uses the dark tab
        // background.
        RelativeLayout tab_item_bg = (RelativeLayout) tabView.findViewById(R.id.tab_item_bg);
        if (FeApp.getSettings().getThemeSetting() != 2) {
            if (FeApp.getSettings().getThemeSetting() == 3) {
                tabTitleView.setTextColor(activity.getResources().getColorStateList(R.color.white));
            }
            tab_item_bg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.aim_tab_dark));
        } else {
            tab_item_bg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.aim_tab));
        }

        // Any exception while setting up the hint dot is printed, and the tab is still added.
        try {
            ImageView img_red_circle = (ImageView) tabView.findViewById(R.id.img_red_circle);
            // The red dot shows only when hints are enabled and the tool-news flag is set. Showing
            // it clears the flag, so only the first tab added after the flag is set gets the dot.
            if (PagerTabConfig.tabHintEnabled) {
                if (FeApp.getSettings().isShowToolNews()) {
                    img_red_circle.setVisibility(View.VISIBLE);
                    FeApp.getSettings().setShowToolNews(false);
                } else {
                    img_red_circle.setVisibility(View.GONE);
                }
            } else {
                img_red_circle.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The delete button, content, indicator and tabs entry are all set up before the spec is
        // handed to the host.
        setupDeleteButton(tabView, tabSpec);
        bindTabContent(tabView, tabSpec, type);
        tabHost.addTab(tabSpec);
    }

    private void setTitleForType(TabType type, TextView tabTitleView) {
        // WEB tabs start with the new_tab title, while onResult falls back to web_browser for the
        // same type.
        switch (type) {
            case FILE:
                tabTitleView.setText(R.string.my_file);
                break;
            case TOOL:
                tabTitleView.setText(R.string.my_tool);
                break;
            case DIR:
                tabTitleView.setText(R.string.file_dir);
                break;
            case WEB:
                tabTitleView.setText(R.string.new_tab);
                break;
            default:
                tabTitleView.setText(R.string.my_file);
                break;
        }
    }

    /**
     * Tabs other than the first get a -30dp left margin, so they overlap the tab before them.
     * addTabAt resets this for the first tab.
     */
    private View createTabView(TabHost.TabSpec tabSpec, boolean first) {
        View tabView = LayoutInflater.from(activity).inflate(
                R.layout.tab_item_file, null);
        // The view carries the same page-id tag as the spec, which is all that marks which tab a
        // long click came from.
        tabView.setTag(tabSpec.getTag());
        tabView.setOnLongClickListener(longClickListener);
        if (!first) {
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is negative, and the first tab keeps the layout's own params.
            tabParams.setMargins(FeApp.getInstance().dpToPixels(-30.0F), 0, 0, 0);
            tabView.setLayoutParams(tabParams);
        }
        return tabView;
    }

    private void setupDeleteButton(View tabView, TabHost.TabSpec tabSpec) {
        ImageView btnDelete = (ImageView) tabView.findViewById(R.id.tab_delete);
        // Delete buttons carry the page-id tag, which sets them apart from the add button when
        // both reach the shared clickListener.
        btnDelete.setTag(tabSpec.getTag());
        btnDelete.setOnClickListener(clickListener);

        if (FeApp.getSettings().getThemeSetting() != 2) {
            btnDelete.setBackgroundResource(R.drawable.tab_delete_aim_dark);
        } else {
            btnDelete.setBackgroundResource(R.drawable.tab_delete_aim);
        }
    }

    private void bindTabContent(View tabView, TabHost.TabSpec tabSpec, TabType type) {
        // The host shows no page content, and the inflated tab view is what appears in the strip.
        tabSpec.setContent(new EmptyTabContent(activity));
        tabSpec.setIndicator(tabView);

        TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_name);

        TabInfo tabInfo = new TabInfo(type, tabSpec, tabTitleView);
        // The numeric tag parses back to the int id used as the key.
        tabs.addPair(Integer.parseInt(tabSpec.getTag()), tabInfo);
    }

    /**
     * An id with no tab is ignored.
     */
    public void setTabText(int id, String text) {
        if (tabs.getByKey(id) != null) {
            tabs.getByKey(id).setText(text);
        }
    }

    /**
     * An id with no tab gives an empty string.
     */
    public String getTabText(int id) {
        if (tabs.getByKey(id) != null) {
            return tabs.getByKey(id).getText();
        } else {
            return "";
        }
    }

    /**
     * arg is a position in the host, unlike selectTabByTag, which takes a page id.
     */
    public void selectTab(int arg) {
        tabHost.setCurrentTab(arg);
    }

    public void selectTabByTag(int id) {
        tabHost.setCurrentTabByTag(String.valueOf(id));
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    /**
     * Parses the current tag back into a page id. With no tabs the host's current tag is null, and
     * parseInt throws NumberFormatException.
     */
    public int getCurrentTabId() {
        return Integer.parseInt(tabHost.getCurrentTabTag());
    }

    public void setTabsVisible(boolean flag) {
        if (flag) {
            tabHost.setVisibility(View.VISIBLE);
        } else {
            tabHost.setVisibility(View.GONE);
        }
    }

    /**
     * Only the host is emptied, and tabs keeps its entries so the removal callbacks can re-add
     * them.
     */
    public void clearTabs() {
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();
    }

    /**
     * addTab appends, so possition should be the index the spec lands at; both callers pass their
     * running index.
     */
    public void addTabAt(TabHost.TabSpec tabSpec, int possition) {
        tabHost.addTab(tabSpec);
        // the first tab gets no margin
        if (possition == 0) {
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tabParams.setMargins(0, 0, 0, 0);
            // The first indicator may still carry the -30dp margin it was built with, e.g. when
            // the old first tab was removed. Only child 0 is reset, and the other views keep the
            // margin they were built with.
            tabHost.getTabWidget().getChildAt(0).setLayoutParams(tabParams);
        }
    }

    @Override
    public void onPageRemoved(int pos) {
        clearTabs();
        tabs.remove(pos);
        for (int i = 0; i < tabs.size(); i++) {
            addTabAt(tabs.getValueAt(i).getTabSpec(), i);
        }

    }

    @Override
    public void onOtherPagesRemoved(int pos) {
        clearTabs();
        Pair selectedItem = tabs.get(pos);
        tabs.clear();
        tabs.add(selectedItem);
        addTabAt(((TabInfo) selectedItem.second).getTabSpec(), 0);
    }

    @Override
    public void onResult(int id, String result) {
        if (result != null) {
            setTabText(id, result);
        } else {
            if (tabs.getByKey(id) == null) {
                return;
            }
            int resId;
            switch (tabs.getByKey(id).getTabType()) {
                case FILE:
                    resId = R.string.my_file;
                    break;
                case TOOL:
                    resId = R.string.my_tool;
                    break;
                case DIR:
                    resId = R.string.file_dir;
                    break;
                case WEB:
                    resId = R.string.web_browser;
                    break;
                default:
                    resId = R.string.my_file;
                    break;
            }
            setTabText(id, activity.getString(resId));
        }
    }
}
