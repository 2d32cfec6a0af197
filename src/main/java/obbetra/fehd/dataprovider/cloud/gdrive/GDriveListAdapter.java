/*
 * Draws rows and grid cells of a Google Drive listing from the GDriveFileProvider it is attached
 * to, and supplies the tab and page titles. Each bind asks the provider for the entry at its
 * position and shows a folder icon for type 1, otherwise a file icon chosen by the adapter.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class GDriveListAdapter extends BaseFileAdapter {

    @Override
    public String getTitle() {
        // The page title is the path built by updateCurrentPath, such as "/" at the drive root.
        return  ((GDriveFileProvider)getDataProvider()).getCurrentPath();
    }

    @Override
    public void bindListItem(ListHolder holder, int position) {
        // Favourite and size views are hidden for Drive rows, while the select box is shown on
        // every row.
        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }
        holder.selectBox.setVisibility(View.VISIBLE);

        holder.sizeText.setVisibility(View.GONE);

        FileEntry file = ((EntryResolver)getDataProvider()).getEntryAt(position);
        if (file == null) { // a row past a list that a delete or reload has just shortened
            return;
        }

        // set file icon
        if (file.getType() == 1) {
            holder.iconView.setImageResource(R.drawable.img_folder_icon);
        } else {
            // The MIME type comes from the provider's shown list at the same position as the
            // entry.
            setFileIconByMime(((GDriveFileProvider)getDataProvider()).getMimeType(position), position,
                    holder.iconView);;
        }

        holder.nameText.setText(file.getName());
    }

    @Override
    public void bindGridItem(GridHolder holder, int position) {
        FileEntry file = ((EntryResolver)getDataProvider()).getEntryAt(position);
        if (file == null) { // a row past a list that a delete or reload has just shortened
            return;
        }

        // set file icon
        if (file.getType() == 1) {
            holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
        } else {
            setFileIcon(position, holder.thumbnail);
        }

        holder.title.setText(file.getName());
    }

    @Override
    public String getTabTitle() {
        return getFileLister().getString(R.string.gdrive_short);
    }

    @Override
    public int getViewType() {
        return 29;
    }
}
