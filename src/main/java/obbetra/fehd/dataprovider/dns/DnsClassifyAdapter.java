/*
 * Binds the rows of the file-category page to list and grid items, taking each label and icon from
 * FileCategoryProvider by position. Both bind methods cast the data provider to
 * FileCategoryProvider, so this adapter only works paired with that provider, and getItemName
 * reads labels that the provider's getItemNames must have built first. The title and the tab title
 * come from the same string resource, and items cannot be edited.
 */
package obbetra.fehd.dataprovider.dns;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class DnsClassifyAdapter extends BaseFileAdapter {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.dns_classify_class);
    }

    @Override
    public int getViewType() {
        // The same value FileCategoryProvider returns as its provider type.
        return 97;
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.dns_classify_class);
    }

    @Override
    public void bindListItem(ListHolder holder, int pos) {

        FileCategoryProvider provider = (FileCategoryProvider) getDataProvider();
        // 1. set text
        String text = provider.getItemName(pos);
        holder.nameText.setText(text);
        // 2. icon
        holder.iconView.setImageDrawable(getFileLister().getResources()
                .getDrawable(provider.getIconRes(pos)));
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void bindGridItem(GridHolder holder, int pos) {
        FileCategoryProvider provider = (FileCategoryProvider) getDataProvider();
        // 1. set text
        String text = provider.getItemName(pos);
        holder.title.setText(text);
        // 2. icon
        holder.thumbnail.setImageDrawable(getFileLister().getResources()
                .getDrawable(provider.getIconRes(pos)));
    }
}
