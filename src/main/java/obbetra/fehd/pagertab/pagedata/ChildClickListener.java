package obbetra.fehd.pagertab.pagedata;

import android.view.View;

import org.holoeverywhere.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MessageCenterFragment fragment;

    ChildClickListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
        // Group i's only child shows that message's content, so clicking it opens the same
        // message's link.
        fragment.openUrl(fragment.messages.get(i).linkUrl, fragment.messages.get(i).feOpen);
        return true;
    }
}
