/*
 * Binds CachedFileProvider entries to list and grid rows. Each row gets the item name and a folder
 * or file icon chosen from the entry type, and in list mode also a date line or a size-and-date
 * line. Titles come from the provider's root entry.
 */
package obbetra.fehd.dataprovider.menu;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class VfsListAdapter extends BaseFileAdapter {

    @Override
    public String getTabTitle() {

        FileEntry e = ((CachedFileProvider) getDataProvider()).getRoot();
        if (e != null) {
            String name = e.getName();
            // A null or empty root name is shown as "/".
            if (name == null || name.equals("")) {
                name = "/";
            }
            return name;
        } else {
            return super.getTabTitle();
        }
    }

    @Override
    public void bindListItem(ListHolder vh, int position) {
        if (vh.favBox != null)
            vh.favBox.setVisibility(View.GONE);

        CachedFileProvider p = (CachedFileProvider) getDataProvider();

        if (isGridMode()) {
            vh.sizeText.setVisibility(View.GONE);
        } else {
            vh.sizeText.setVisibility(View.VISIBLE);

            // The detail line is hidden when the position has no item or when any exception is
            // thrown while formatting it.
            if (p.getItem(position) != null) {

                try {
                    FileEntry item = p.getFileAt(position);
                    if (item != null) {
                        if (item.getType() == 1) {
                            // For a VfsFileItem, getSize returns the last-modified time and
                            // getLength the byte size, so folders show a date and files show "size
                            // | date".
                            vh.sizeText.setText(AppUtils.formatDate(item.getSize()));
                        } else {

                            vh.sizeText.setText(AppUtils.formatSize(item.getLength()) + " | " + AppUtils.formatDate(item.getSize()));

                        }
                    }
                } catch (Exception e) {
                    vh.sizeText.setVisibility(View.GONE);
                }

            } else {
                vh.sizeText.setVisibility(View.GONE);
            }
        }


        // The name comes from the provider by position, not from the FileEntry fetched above.
        vh.nameText.setText(p.getItemName(position));
        setIcon(vh.iconView, position);
    }

    private void setIcon(ImageView iconView, int position) {
        CachedFileProvider p = (CachedFileProvider) getDataProvider();
        FileEntry item = p.getFileAt(position);
        if (item != null) {
            // Type 0 is a file and gets a per-position icon from BaseFileAdapter, and any other
            // type gets the folder drawable. A null item leaves the ImageView's previous drawable
            // in place, which matters for recycled views.
            if (item.getType() == 0) {
                setFileIcon(position, iconView);
            } else {
                iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_folder_icon));
            }

        }
    }

    @Override
    public void bindGridItem(GridHolder vh, int position) {
        CachedFileProvider p = (CachedFileProvider) getDataProvider();
        vh.title.setText(p.getItemName(position));
        setIcon(vh.thumbnail, position);
    }

    @Override
    public String getTitle() {
        EntryResolver p = (EntryResolver) getDataProvider();
        if (p == null)
            return "";
        FileEntry root = p.getRoot();
        // The title is the root's friendly URI from getParentPath, or empty when there is no
        // provider or no root.
        return root == null ? "" : root.getParentPath();
    }

    @Override
    public int getViewType() {
        return 12;
    }
}
