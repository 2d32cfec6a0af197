/*
 * Divider click handler that resizes the tree panel by replacing its layout weight w with 4/w:
 * weight 1 becomes 4, 4 becomes 1, and 2 stays 2.
 */
package obbetra.fehd.pagertab;

import android.view.View;
import android.widget.LinearLayout;

class TabSizeClickListener implements View.OnClickListener{

    final PagerTabFragment fragment;

    TabSizeClickListener(PagerTabFragment fragment)
    {
        this.fragment=fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.treeLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(fragment.treeLayout.getLayoutParams().width, fragment.treeLayout.getLayoutParams().height, 4.0f/((android.widget.LinearLayout.LayoutParams)(fragment.treeLayout.getLayoutParams())).weight));
    }
}
