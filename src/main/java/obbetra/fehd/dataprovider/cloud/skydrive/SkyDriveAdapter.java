/*
 * Binds SkyDriveProvider entries to list rows and grid cells. Entries of type 1 get the folder
 * icon, other entries get an icon from setFileIcon, and every non-null entry shows its name.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class SkyDriveAdapter extends BaseFileAdapter {

	@Override
	public int getViewType() {
		return 29;
	}
	
	@Override
	public String getTitle() {
		// The header shows the provider's display path. Until a FORWARD load has set that path it
		// is null, and the localized service name is used instead.
		String p = ((SkyDriveProvider)getDataProvider()).getDisplayPath();
		if(p == null){
			return getFileLister().getString(R.string.skydrive);
		}else{
			return p;
		}
	}
	
	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.skydrive);
	}
	
	@Override
	public void bindListItem(ListHolder holder, int position) {
		// The favourite box may be absent from the holder, so it is null-checked. Every list row
		// hides its size text and shows its select box.
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);
		
		FileEntry entry = ((SkyDriveProvider) getDataProvider())
				.getEntryAt(position);
		
		if (entry != null) {
			if (entry.getType() == 1) {
				holder.iconView.setImageResource(
						R.drawable.img_folder_icon);
			} else {
				setFileIcon(position, holder.iconView);
			}
			holder.nameText.setText(entry.getName());
		}
		
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		FileEntry entry = ((SkyDriveProvider) getDataProvider())
				.getEntryAt(position);
		if (entry != null) {
			if (entry.getType() == 1) {
				holder.thumbnail.setImageResource(
						R.drawable.img_folder_icon);
			} else {
				setFileIcon(position, holder.thumbnail);
			}
			holder.title.setText(entry.getName());
		}
	}

}
