/*
 * Binds recycle-bin items from RecycleBinProvider into list rows and grid cells. A fileType of 1
 * gets the folder icon, and any other value gets the icon from setFileIcon. The title and the tab
 * title both use the recycle-bin string. View type 80 matches the provider type of
 * RecycleBinProvider.
 */
package obbetra.fehd.dataprovider.recyclebin;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class RecycleBinAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.recycleBin);
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.recycleBin);
	}

	@Override
	public int getViewType() {
		return 80;
	}

	@Override
	public void bindListItem(ListHolder view, int position) {
		RecycleBinProvider dataProvider = (RecycleBinProvider)getDataProvider();
		RecycleBinItem item = (RecycleBinItem)dataProvider.getItem(position);
		// Recycle-bin rows never show the favourite box.
		view.favBox.setVisibility(View.GONE);
		view.nameText.setText(dataProvider.getItemName(position));
		// RecycleBinManager stores 1 for File selections that are directories; for FileEntry
		// selections it stores fe.getType().
		if(item.getFileType()==1){
			view.iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_folder_icon));
		}else{
			setFileIcon(position, view.iconView);
		}
	}

	@Override
	public void bindGridItem(GridHolder view, int position) {
		RecycleBinProvider dataProvider = (RecycleBinProvider)getDataProvider();
		RecycleBinItem item = (RecycleBinItem)dataProvider.getItem(position);
		view.title.setText(dataProvider.getItemName(position));
		if(item.getFileType()==1){
			view.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_folder_icon));
		}else{
			setFileIcon(position, view.thumbnail);
		}
	}

}
