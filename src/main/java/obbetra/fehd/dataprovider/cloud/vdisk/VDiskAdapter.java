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
		String path = ((VDiskFileProvider) this.getDataProvider()).getPath3();
		// With no path set, the title falls back to the localized VDisk label.
		return path == null ? this.getFileLister().getString(R.string.vdisk)
				: path;
	}

	@Override
	public void bindListItem(ListHolder paramViewHolder, int paramInt) {
		// The extra and info views are hidden and the check box is always shown.
		if (paramViewHolder.favBox != null)
			paramViewHolder.favBox.setVisibility(View.GONE);
		paramViewHolder.selectBox.setVisibility(View.VISIBLE);
		paramViewHolder.sizeText.setVisibility(View.GONE);
		FileEntry file = ((EntryResolver) this.getDataProvider())
				.getEntryAt(paramInt);
		// Folders (type 1) get the fixed folder icon. Other entries get the icon picked by
		// setFileIcon.
		if (file.getType() == 1) {
			paramViewHolder.iconView.setImageResource(R.drawable.img_folder_icon);
		} else
			this.setFileIcon(paramInt, paramViewHolder.iconView);
		paramViewHolder.nameText.setText(file.getName());
	}

	@Override
	public void bindGridItem(GridHolder paramViewHolder, int paramInt) {
		FileEntry file = ((EntryResolver) this.getDataProvider())
				.getEntryAt(paramInt);
		if (file.getType() == 1) {
			paramViewHolder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else
			this.setFileIcon(paramInt, paramViewHolder.thumbnail);
		paramViewHolder.title.setText(file.getName());
	}

	@Override
	public String getPath2() {
		return this.getFileLister().getString(R.string.vdisk);
	}

	@Override
	public int getViewType() {
		return 29;
	}
}
