/*
 * Adapter for the Yandex Disk listing: it titles the page and binds list and grid rows from
 * entries that the data provider resolves by position. The title is the path of the folder shown,
 * and the tab's string resource is used when no folder is available. Type 1 entries get the folder
 * icon, and all other entries go through setFileIcon.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class YandexDiskProviderInfo extends BaseFileAdapter {

    @Override
    public String getTitle() {
        // The cast requires the adapter's data provider to be a YandexDiskDataProvider.
        YandexDiskDataProvider deviceDataProvider = (YandexDiskDataProvider) getDataProvider();
        try {
            FileEntry file = deviceDataProvider.getRoot();

            // getParentPath of the shown folder returns its own path, so a folder at /docs titles
            // the page /docs.
            return file != null ? file.getParentPath() : getTabTitle();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return getTabTitle();
    }

    @Override
    public int getViewType() {
        return 29;
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.yandex_disk);
    }

    @Override
    public void bindListItem(ListHolder holder, final int position) {

        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }
        // List rows always show the selection box and never show a size.
        holder.selectBox.setVisibility(View.VISIBLE);
        holder.sizeText.setVisibility(View.GONE);
        final FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(position);
        if (file == null) { // a row past a list that a delete or reload has just shortened
            return;
        }
        if (file.getType() == 1) {
            holder.iconView.setImageResource(R.drawable.img_folder_icon);
        } else {
            setFileIcon(position, holder.iconView);
        }
        holder.nameText.setText(file.getName());

    }

    @Override
    public void bindGridItem(GridHolder holder, final int position) {

        FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(position);
        if (file == null) { // a row past a list that a delete or reload has just shortened
            return;
        }
        if (file.getType()==1) {
            holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
        } else {
            setFileIcon(position, holder.thumbnail);
        }
        holder.title.setText(file.getName());

    }

}
