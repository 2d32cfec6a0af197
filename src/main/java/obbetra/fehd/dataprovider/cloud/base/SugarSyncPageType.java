/*
 * List and grid adapter for the remote file pages. Both binders take the entry at a position from
 * the data provider and choose the folder icon for entry types 1 and 2, and the file icon
 * otherwise. List rows also hide the favourite box and the size text. The page title is the parent
 * path of the current entry, with the tab title as the fallback.
 */
package obbetra.fehd.dataprovider.cloud.base;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class SugarSyncPageType extends BaseFileAdapter{

    @Override
    public String getTitle() {
        // The cast requires the provider to be a CachedCloudProvider. A NullPointerException from
        // getCurrentEntry is logged and falls back to the tab title, just as a null entry does.
        CachedCloudProvider cp = (CachedCloudProvider) getDataProvider();
        try {
            FileEntry fe = cp.getCurrentEntry();
            if (fe != null) {
                return fe.getParentPath();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return getTabTitle();
    }

    @Override
    public void bindListItem(ListHolder holder, int position) {
        // The favourite box may be absent from some row layouts, so it is hidden only when
        // present, while the size text is always hidden.
        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }
        holder.selectBox.setVisibility(View.VISIBLE);
        holder.sizeText.setVisibility(View.GONE);
        EntryResolver provider = (EntryResolver) getDataProvider();
        FileEntry fe = provider.getEntryAt(position);
        if (fe == null) { // a row past a list that a reload has just shortened
            return;
        }
        // Type 1 gets the folder icon directly; other types first get the normal file icon, and
        // type 2 then overrides it, so type 2 rows also end up showing the folder icon.
        if (fe.getType() == 1) {
            holder.iconView.setImageResource(R.drawable.img_folder_icon);
        } else {
            setFileIcon(position, holder.iconView);
            if (fe.getType() == 2) {
                holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(
                        R.drawable.img_folder_icon));
            }
        }
        holder.nameText.setText(fe.getName());
    }

    @Override
    public void bindGridItem(GridHolder holder, int position) {
        EntryResolver provider = (EntryResolver) getDataProvider();
        FileEntry fe = provider.getEntryAt(position);
        if (fe == null) { // a row past a list that a reload has just shortened
            return;
        }
        // Uses the same icon rules as bindListItem, so the grid and list views show the same
        // images.
        if (fe.getType() == 1) {
            holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
        } else {
            setFileIcon(position, holder.thumbnail);
            if (fe.getType() == 2) {
                holder.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(
                        R.drawable.img_folder_icon));
            }
        }
        holder.title.setText(fe.getName());
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.sugarsync);
    }

    @Override
    public int getViewType() {
        return 29;
    }

}
