package obbetra.fehd.dataprovider.offline;

import android.view.View;

import com.valvolio.downloader.OfflineData;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

/**
 * Binds the rows of OfflineListProvider: the file's name, its size and an icon by its extension.
 */
public class OfflineListAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.GCloud) + "/" + getFileLister().getString(R.string.my_gcloud_file);
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.my_gcloud_file);
	}

	@Override
	public int getViewType() {
		return 86;
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		OfflineData data = ((OfflineListProvider) getDataProvider()).getItem(position);
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.nameText.setText(data.getFileName());
		holder.sizeText.setVisibility(View.VISIBLE);
		holder.sizeText.setText(AppUtils.formatSize(data.getFileSize()));
		setFileIcon(position, holder.iconView);
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		OfflineData data = ((OfflineListProvider) getDataProvider()).getItem(position);
		holder.title.setText(data.getFileName());
		setFileIcon(position, holder.thumbnail);
	}
}
