package obbetra.fehd.dataprovider.cloud.boxnetV2;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

/**
 * Rows of BoxnetProvider: folders with the folder icon, no sizes.
 */
public class BoxnetV2ViewBinder extends BaseFileAdapter {

	/** The shown folder's path, which BoxnetProvider.initDragListener gives. */
	@Override
	public String getTitle() {
		String path = ((BoxnetProvider) getDataProvider()).initDragListener();
		return path != null ? path : getTabTitle();
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);
		FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(position);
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
	public void bindGridItem(GridHolder holder, int position) {
		FileEntry file = ((EntryResolver) getDataProvider()).getEntryAt(position);
		if (file == null) { // a cell past a list that a delete or reload has just shortened
			return;
		}
		if (file.getType() == 1) {
			holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else {
			setFileIcon(position, holder.thumbnail);
		}
		holder.title.setText(file.getName());
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.boxnet);
	}

	@Override
	public int getViewType() {
		return 29;
	}
}
