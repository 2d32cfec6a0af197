/*
 * Gives every tab a blank View with zero minimum size as its content, so the tab host holds no
 * page content of its own.
 */
package obbetra.fehd.pagertab;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

final class EmptyTabContent implements TabHost.TabContentFactory {
    private final Context context;

    public EmptyTabContent(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        final View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
