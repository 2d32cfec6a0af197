/*
 * Caches the title, time, expand indicator, icon and unread-dot views of one message title row, so
 * recycled rows are bound without new lookups.
 */
package obbetra.fehd.pagertab.pagedata;

import android.view.View;
import android.widget.ImageView;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class GroupViewHolder implements Positioned {
    public LinearLayout root;
    public TextView titleView;
    public TextView timeView;
    public ImageView indicatorView;
    public ImageView iconView;
    public ImageView redView;
    /**
     * Index of the message this row currently shows, reset on each bind; the long-click handler
     * reads it through Positioned instead of the list's flat position.
     */
    public int position;

    public GroupViewHolder(View view) {
        root = (LinearLayout) view;
        titleView = (TextView) view.findViewById(R.id.tv_elv_group_title);
        timeView = (TextView) view.findViewById(R.id.tv_elv_group_time);
        indicatorView = (ImageView) view.findViewById(R.id.iv_elv_group_indicator);
        iconView = (ImageView) view.findViewById(R.id.iv_elv_group_icon);
        redView = (ImageView) view.findViewById(R.id.iv_elv_group_red);
    }

    public void setPosition(int index) {
        position = index;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
