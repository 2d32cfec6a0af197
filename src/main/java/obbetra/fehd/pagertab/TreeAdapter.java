/*
 * Renders the side tree as a flat list: each row comes from fragment.visibleItems, with indent,
 * icon, name, expand arrow and current-row marker. Rows are recycled, so every visual state that
 * can change is set explicitly on each getView call. On Honeycomb and later, rows are tagged with
 * their node and given the current provider's drag listener, so items can be dropped onto tree
 * entries.
 */
package obbetra.fehd.pagertab;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDragListener;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.dataprovider.local.FileListAdapter;
import obbetra.fehd.helper.DeviceUtils;

import com.valvolio.file.FileUtils;

public class TreeAdapter extends BaseAdapter {

    final PagerTabFragment fragment;

    public TreeAdapter(PagerTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The adapter only reads the fragment's visibleItems list and does not copy it.
        return fragment.visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers look the node up in visibleItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so item ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A fresh row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            view = fragment.fileLister.getLayoutInflater().inflate(R.layout.tree_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Indent the item by its depth in the tree.
        view.setPadding(fragment.visibleItems.get(position).depth * 20, 0, 0, 0);

        ImageView icon = (ImageView) view.findViewById(R.id.tree_item_icon);
        // Type 75 nodes load their icon from the node path through PromotedApp; all other nodes use
        // iconResId.
        if (fragment.visibleItems.get(position).type == 75) {
            PromotedApp.loadIcon(icon, fragment.visibleItems.get(position).path);
        } else {
            icon.setImageResource(fragment.visibleItems.get(position).iconResId);
        }
        // This arrow image is shown or hidden below, depending on the node kind.
        ImageView state = (ImageView) view.findViewById(R.id.tree_item_state);

        icon.setImageResource(fragment.visibleItems.get(position).iconResId);
        TextView text = (TextView) view.findViewById(R.id.tree_item_name);
        text.setText(fragment.visibleItems.get(position).name);
        // Folders show an open or closed icon; other items show the expand arrow when expandable.

        if (fragment.visibleItems.get(position).iconResId == R.drawable.img_folder_icon
                || fragment.visibleItems.get(position).iconResId == R.drawable.img_folder_open_icon) {
            // Folder icons follow the expanded flag, so a folder row switches between its open and
            // closed icons.
            if (fragment.visibleItems.get(position).expanded) {
                icon.setImageResource(R.drawable.img_folder_open_icon);
            } else {
                icon.setImageResource(R.drawable.img_folder_icon);
            }
        } else {
            // The expand arrow shows for node types in cachedIds and for the sharing and network
            // roots.
            if (PagerTabFragment.cachedIds.contains(fragment.visibleItems.get(position).type)) {
                state.setVisibility(View.VISIBLE);
            } else if (fragment.visibleItems.get(position).path.equals("fe://sharing")) {
                state.setVisibility(View.VISIBLE);
            } else if (fragment.visibleItems.get(position).path.equals("fe://network")) {
                state.setVisibility(View.VISIBLE);
            } else {
                state.setVisibility(View.INVISIBLE);
            }
        }

        // The arrow's image follows the expanded flag for every row, including rows where it is
        // hidden.
        if (fragment.visibleItems.get(position).expanded) {
            state.setImageResource(R.drawable.img_tree_dir_open);
        } else {
            state.setImageResource(R.drawable.img_tree_dir_close);
        }
        // For type 0 nodes the arrow depends on the file system: it shows only if the directory
        // has at least one subdirectory. If listFiles returns null, the directory counts as having
        // none. A path that does not exist leaves the earlier state as it is.
        if (fragment.visibleItems.get(position).type == 0) {
            File f = FileUtils.getFile(fragment.visibleItems.get(position).path);
            if (f.exists()) {
                File[] files = f.listFiles();
                boolean have = false;
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            have = true;
                            break;
                        }
                    }
                }
                if (!have) {
                    icon.setImageResource(R.drawable.img_folder_icon);
                    state.setVisibility(View.INVISIBLE);
                } else {
                    state.setVisibility(View.VISIBLE);
                }
            }
        }
        // These three root paths always show the arrow, overriding every earlier decision.
        if (fragment.visibleItems.get(position).path.equals("fe://mydoc")
                || fragment.visibleItems.get(position).path.equals("fe://myfile")
                || fragment.visibleItems.get(position).path.equals("fe://tool")) {
            state.setVisibility(View.VISIBLE);
        }

        ImageView img_tip = (ImageView) view.findViewById(R.id.img_current_tip);

        // The marker is hidden first because a recycled row may still show it; only the row at
        // selectedPosition shows it. With theme 1, that row gets the dark marker background.
        img_tip.setVisibility(View.GONE);
        if (fragment.selectedPosition == position) {
            if (FeApp.getSettings().getThemeSetting() == 1) {
                img_tip.setBackgroundResource(R.drawable.img_tree_current_tip_icon_dark);
            }
            img_tip.setVisibility(View.VISIBLE);
        }
        // Drag listeners need Honeycomb or later, so older devices skip this block.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ListItemSpec viewFactory = fragment.getDataProvider().getViewFactory();
                if (viewFactory instanceof FileListAdapter) {
                    FileListAdapter fileListAdapterHoneycomb = (FileListAdapter) viewFactory;
                    FileDragListener dragListener = (FileDragListener) fileListAdapterHoneycomb
                            .getDragListener();
                    // The TreeItemTag gives the drag listener the node under the drop.
                    view.setTag(new TreeItemTag(this, fragment.visibleItems.get(position)));
                    view.setOnDragListener(dragListener);
                } else {
                    // The tag and listener are cleared so a recycled row does not keep a stale
                    // target.
                    view.setTag(null);
                    view.setOnDragListener(null);
                }
            } catch (Exception e) {
                // Errors here are only printed, so the row is still returned.
                e.printStackTrace();
            }
        }

        return view;
    }
}
