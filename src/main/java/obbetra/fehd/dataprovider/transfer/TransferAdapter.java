package obbetra.fehd.dataprovider.transfer;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

/**
 * Binds the rows of TransferProvider: the list's name and icon.
 */
public class TransferAdapter extends BaseFileAdapter {

    @Override
    public String getTitle() {
        return getFileLister().getString(R.string.quick_send);
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.quick_send);
    }

    @Override
    public int getViewType() {
        return 53;
    }

    @Override
    public void bindListItem(ListHolder holder, int pos) {
        TransferProvider provider = (TransferProvider) getDataProvider();
        holder.nameText.setText(provider.getItemName(pos));
        holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(provider.getIconRes(pos)));
    }

    @Override
    public void bindGridItem(GridHolder holder, int pos) {
        TransferProvider provider = (TransferProvider) getDataProvider();
        holder.title.setText(provider.getItemName(pos));
        holder.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(provider.getIconRes(pos)));
    }
}
