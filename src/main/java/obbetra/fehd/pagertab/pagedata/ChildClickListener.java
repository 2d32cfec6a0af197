package obbetra.fehd.pagertab.pagedata;

import android.view.View;

import org.holoeverywhere.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MessageCenterFragment fragment;

    ChildClickListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // A group's only child shows that message's content, so clicking it opens the same
        // message's link.
        fragment.openUrl(fragment.messages.get(groupPosition).linkUrl, fragment.messages.get(groupPosition).feOpen);
        return true;
    }
}
