/*
 * Feeds the messages list to the expandable list view: each message is a group, and a message with
 * non-empty content gets exactly one child holding that content. Ids are plain positions and
 * hasStableIds is false, so deleting a message simply shifts later rows. Row views are recycled
 * through holders stored in their tags, and each group bind starts a fresh IconLoaderThread for
 * the icon.
 */
package obbetra.fehd.pagertab.pagedata;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.Date;

import org.ocpsoft.pretty.time.PrettyTime;

import obbetra.fehd.R;

import com.valvolio.java.Logger;

class MessageListAdapter extends BaseExpandableListAdapter {
    final MessageCenterFragment fragment;


    MessageListAdapter(MessageCenterFragment panel) {
        this.fragment = panel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fragment.messages.get(groupPosition).content;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positional id; with at most one child per group, it is always 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children means the group has nothing to expand; GroupClickListener opens the link
        // instead.
        return TextUtils.isEmpty(fragment.messages.get(groupPosition).content) ? 0 : 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        Logger.debug("getChildView" + groupPosition + childPosition);
        LayoutInflater inflater = fragment.fileLister.getLayoutInflater();
        if (view == null) {
            view = inflater.inflate(R.layout.elv_child, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Stores the group index, not the flat list position, so a long press on the body deletes
        // the same message as one on its title.
        holder.setPosition(groupPosition);
        holder.contentView.setText(fragment.messages.get(groupPosition).content);
        // The hint is shown only when tapping the body has a link to open.
        if (TextUtils.isEmpty(fragment.messages.get(groupPosition).linkUrl))
            holder.hintView.setVisibility(View.GONE);
        else
            holder.hintView.setVisibility(View.VISIBLE);
        holder.fromView.setText(fragment.fileLister.getString(R.string.from) + fragment.messages.get(groupPosition).fromSender);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fragment.messages.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return fragment.messages.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        Logger.debug("getGroupView" + groupPosition);
        LayoutInflater inflater = fragment.fileLister.getLayoutInflater();
        if (view == null) {
            view = inflater.inflate(R.layout.elv_group, null);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        holder.setPosition(groupPosition);
        holder.titleView.setText(fragment.messages.get(groupPosition).title);
        // Shows the sender after the from label, then the receive time as relative text from
        // PrettyTime.
        holder.timeView.setText(fragment.fileLister.getString(R.string.from) + fragment.messages.get(groupPosition).fromSender + " " +
                new PrettyTime().format(new Date(fragment.messages.get(groupPosition).receivedTime)));
        // No content means no child, so the indicator is hidden but keeps its space; otherwise it
        // shows the expanded or collapsed image.
        if (TextUtils.isEmpty(fragment.messages.get(groupPosition).content))
            holder.indicatorView.setVisibility(View.INVISIBLE);
        else if (isExpanded) {
            holder.indicatorView.setBackgroundDrawable(fragment.getFileLister().getResources().getDrawable(R.drawable.img_message_expanded));
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setBackgroundDrawable(fragment.getFileLister().getResources().getDrawable(R.drawable.img_message_collapsed));
            holder.indicatorView.setVisibility(View.VISIBLE);
        }
        // Clears any icon left from the message this recycled row showed before, until the new one
        // loads.
        holder.iconView.setImageDrawable(null);
        if (TextUtils.isEmpty(fragment.messages.get(groupPosition).iconUrl)) {
            holder.iconView.setVisibility(View.GONE);
            // Clearing the tag makes any loader still running for the old message drop its result.
            holder.iconView.setTag(null);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            IconLoaderThread thread = new IconLoaderThread(fragment, holder.iconView, fragment.messages.get(groupPosition).id);
            // The tag marks this thread as the current request; IconSetRunnable applies a result
            // only when it matches.
            holder.iconView.setTag(thread);
            thread.start();
        }
        if (fragment.messages.get(groupPosition).read)
            holder.redView.setVisibility(View.INVISIBLE);
        else
            holder.redView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
