/*
 * Binds Dropbox entries to list and grid cells. Each entry is looked up by position through the
 * data provider, and type 1 entries, which DropboxFile reports for directories, get the folder
 * icon. The title follows the provider's root entry path and falls back to the localized Dropbox
 * tab name when there is no root.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class DropboxAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {

		FileEntry current = ((DropboxProvider) getDataProvider()).getRoot();
		
		return current != null ? current.getParentPath() : getTabTitle();  
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		// favBox may be absent from the list holder, hence the null check. Favourites and sizes
		// are hidden for Dropbox rows, and the selection box is always shown.
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);

		FileEntry fileEntry = ((EntryResolver) getDataProvider())
				.getEntryAt(position);
		if (fileEntry != null) {
			if (fileEntry.getType() == 1) {
				holder.iconView.setImageResource(R.drawable.img_folder_icon);
			} else {
				setFileIcon(position, holder.iconView);
			}

			holder.nameText.setText(fileEntry.getName());
		}

	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		FileEntry fileEntry = ((EntryResolver) getDataProvider())
				.getEntryAt(position);
		// A position with no entry leaves the grid cell's current image and title unchanged.
		if (fileEntry == null) {
			return;
		}

		if (fileEntry.getType() == 1) {
			holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else {
			setFileIcon(position, holder.thumbnail);
		}
		holder.title.setText(fileEntry.getName());
	}

	@Override
	public String getTabTitle() {

		return getFileLister().getString(R.string.dropbox);
	}

	@Override
	public int getViewType() {
		return 29;
	}

}
