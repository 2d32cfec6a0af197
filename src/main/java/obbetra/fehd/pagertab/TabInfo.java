/*
 * Holds one tab's type, TabSpec and title view for PagerTabManager, which keys these by page id.
 * The spec is kept so the tab can be re-added after the host is cleared, and titles are read and
 * written directly through the view.
 */
package obbetra.fehd.pagertab;

import android.widget.TabHost;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.TabType;

class TabInfo {
    private final TabType tabType;
    private final TabHost.TabSpec tabSpec;
    private final TextView tabTitleView;

    TabInfo(TabType type, TabHost.TabSpec tabHost, TextView tabView) {
        this.tabType = type;
        this.tabSpec = tabHost;
        this.tabTitleView = tabView;
    }

    final TabType getTabType() {
        return tabType;
    }

    final void setText(String text) {
        if (tabTitleView != null) {
            tabTitleView.setText(text);
        }
    }

    final String getText() {
        return (String) tabTitleView.getText();
    }

    final TabHost.TabSpec getTabSpec() {
        return tabSpec;
    }
}
