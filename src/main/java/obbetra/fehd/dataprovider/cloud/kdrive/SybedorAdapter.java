/*
 * Shows the KDrive data provider's entries in list and grid rows. Folders (type 1) get the folder
 * image and other files get the icon chosen by setFileIcon. The view is titled from the provider's
 * root entry, falling back to the kdrive tab string.
 */
package obbetra.fehd.dataprovider.cloud.kdrive;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class SybedorAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		// If the provider is null, the getRoot call throws NullPointerException; that is caught
		// below, so the title falls back to the tab title.
		KDriveDataProvider mKdriveDataProvider = (KDriveDataProvider) getDataProvider();
		try {

			FileEntry mFileEntry = mKdriveDataProvider.getRoot();
			if (mFileEntry != null) {
				// The title is the root's parent path, not its name.
				return mFileEntry.getParentPath();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return this.getTabTitle();
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.kdrive);
	}

	@Override
	public void bindListItem(ListHolder holder, int pos) {
		// List rows always show the selection box and hide the size; the favourite box may be
		// absent, so it is hidden only when present.
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);

		FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(pos);
		// A position with no entry leaves the holder exactly as it was last bound.
		if (file == null) {
			return;
		}
		// type 1 is a folder
		if (file.getType() == 1) {
			holder.iconView.setImageResource(R.drawable.img_folder_icon);
		} else {
			setFileIcon(pos, holder.iconView);
		}
		holder.nameText.setText(file.getName());
	}

	@Override
	public void bindGridItem(GridHolder holder, int pos) {
		FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(pos);
		if (file == null) {
			return;
		}
		if (file.getType() == 1) {
			holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else {
			setFileIcon(pos, holder.thumbnail);
		}
		holder.title.setText(file.getName());
	}

	@Override
	public int getViewType() {
		return 29;
	}
}
