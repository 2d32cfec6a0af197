/*
 * Caches the content, hint and sender views of one message body row, so a recycled row skips
 * findViewById. It also records the group index the row shows, so the long-click handler can find
 * its message.
 */
package obbetra.fehd.pagertab.pagedata;

import android.view.View;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class ChildViewHolder implements Positioned {
    public LinearLayout root;
    public TextView contentView;
    public TextView hintView;
    public TextView fromView;
    public int position;

    public ChildViewHolder(View view) {
        root = (LinearLayout) view;
        contentView = (TextView) view.findViewById(R.id.tv_elv_child_content);
        hintView = (TextView) view.findViewById(R.id.tv_elv_child_hint);
        fromView = (TextView) view.findViewById(R.id.tv_elv_child_from);
    }

    public void setPosition(int index) {
        position = index;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
