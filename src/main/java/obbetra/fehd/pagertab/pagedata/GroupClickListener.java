/*
 * Handles a tap on a message title. An unread message is first marked read in the database and in
 * memory. A message without content then opens its link directly, while one with content toggles
 * its body so that at most one group stays expanded.
 */
package obbetra.fehd.pagertab.pagedata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import org.holoeverywhere.widget.ExpandableListView;

import obbetra.fehd.DatabaseHelper;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MessageCenterFragment fragment;

    GroupClickListener(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int index, long id) {
        if (!fragment.messages.get(index).read) {
            DatabaseHelper helper = new DatabaseHelper(fragment.fileLister);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues(1);
            values.put("read", true);
            db.update("messages", values, "_id=?", new String[]{String.valueOf(fragment.messages.get(index).id)});
            db.close();
            fragment.messages.get(index).read = true;
        }
        if (TextUtils.isEmpty(fragment.messages.get(index).content)) {
            fragment.openUrl(fragment.messages.get(index).linkUrl, fragment.messages.get(index).feOpen);
        } else {
            if (fragment.listView.isGroupExpanded(index)) {
                fragment.listView.collapseGroup(index);
            } else {
                // Keep only one body open: collapse the group recorded by the previous tap before
                // expanding this one.
                if (fragment.expandedGroup != index)
                    fragment.listView.collapseGroup(fragment.expandedGroup);
                fragment.listView.expandGroup(index);
            }
            fragment.expandedGroup = index;
        }

        // Returning true stops the list from also expanding or collapsing the group by itself.
        return true;
    }
}
