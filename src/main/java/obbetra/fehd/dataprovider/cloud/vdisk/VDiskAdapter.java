/*
 * Binds cloud drive entries to the browser's list and grid rows. Each bind call fetches the entry
 * at the row position from the data provider; folders (type 1) get the fixed folder icon and other
 * entries get one from setFileIcon. The title falls back to the drive label until the provider has
 * a current path.
 */
package obbetra.fehd.dataprovider.cloud.vdisk;

import android.view.View;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class VDiskAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		// The cast holds only when this adapter is paired with VDiskFileProvider; a null path,
		// before any listing has loaded, selects the label instead.
		String path = ((VDiskFileProvider) this.getDataProvider()).getCurrentPath();
		return path == null ? this.getFileLister().getString(R.string.vdisk)
				: path;
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		// The extra and info views are hidden and the check box is always shown.
		if (holder.favBox != null)
			holder.favBox.setVisibility(View.GONE);
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);
		FileEntry file = ((EntryResolver) this.getDataProvider())
				.getEntryAt(position);
		if (file.getType() == 1) {
			holder.iconView.setImageResource(R.drawable.img_folder_icon);
		} else
			this.setFileIcon(position, holder.iconView);
		holder.nameText.setText(file.getName());
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		FileEntry file = ((EntryResolver) this.getDataProvider())
				.getEntryAt(position);
		if (file.getType() == 1) {
			holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else
			this.setFileIcon(position, holder.thumbnail);
		holder.title.setText(file.getName());
	}

	@Override
	public String getTabTitle() {
		return this.getFileLister().getString(R.string.vdisk);
	}

	@Override
	public int getViewType() {
		return 29;
	}
}
