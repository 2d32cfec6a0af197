/*
 * Binds tag rows for TagDataProvider, with the same split for list and grid. Position 0 is the
 * fixed new-tag entry, with its own label and icon and no selection box. Each later position shows
 * a tag's name and color drawable from the provider.
 */
package obbetra.fehd.dataprovider.tag;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class TagAdapter extends BaseFileAdapter {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.tag);
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.tag);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void bindListItem(ListHolder holder, int position) {
        TagDataProvider provider = (TagDataProvider) getDataProvider();
        holder.favBox.setVisibility(View.GONE);
        // getIcon subtracts the provider's offset, so only positions 1 and up can ask it for a
        // color; row 0 uses the fixed new-tag icon and hides its select box because it cannot be
        // selected.
        if (position == 0) {
            holder.nameText.setText(TagDataProvider.newTagLabel);

            holder.iconView.setImageDrawable(getFileLister().getResources()
                    .getDrawable(R.drawable.img_tag_new_icon));

            holder.selectBox.setVisibility(View.GONE);
        } else {
            holder.nameText.setText(provider.getItemName(position));

            holder.iconView.setImageDrawable(provider.getIcon(position));
        }
    }

    @Override
    public void bindGridItem(GridHolder holder, int position) {
        TagDataProvider provider = (TagDataProvider) getDataProvider();
        holder.title.setText(provider.getItemName(position));

        // Same split as bindListItem; the title set just above is overwritten in both branches.
        if (position == 0) {
            holder.title.setText(TagDataProvider.newTagLabel);
            holder.thumbnail.setImageDrawable(getFileLister().getResources()
                    .getDrawable(R.drawable.img_tag_new_icon));

            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.title.setText(provider.getItemName(position));
            holder.thumbnail.setImageDrawable(provider.getIcon(position));
        }

    }
}
