package obbetra.fehd.dataprovider.obex;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

/**
 * Binds the rows of BluetoothFileProvider: folders get the folder icon, files their size and an
 * icon by extension.
 */
public class BluetoothViewBinder extends BaseFileAdapter {

	@Override
	public String getTitle() {
		String path = getDataProvider().getCurrentPath();
		return path == null ? getTabTitle() : path;
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.create_obex_client);
	}

	@Override
	public int getViewType() {
		return 18;
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		BluetoothFileProvider provider = (BluetoothFileProvider) getDataProvider();
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.nameText.setText(provider.getItemName(position));
		if (provider.isFolder(position)) {
			holder.iconView.setImageResource(R.drawable.img_folder_icon);
		} else {
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(AppUtils.formatSize(provider.getSize(position)));
			setFileIcon(position, holder.iconView);
		}
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		BluetoothFileProvider provider = (BluetoothFileProvider) getDataProvider();
		holder.title.setText(provider.getItemName(position));
		if (provider.isFolder(position)) {
			holder.thumbnail.setImageResource(R.drawable.img_folder_icon);
		} else {
			setFileIcon(position, holder.thumbnail);
		}
	}
}
