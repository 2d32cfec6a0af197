/*
 * Binds rows and grid cells of the tag file list, reading every value through its FileListProvider
 * host by position. The title and the tab title both show the tag's name, so the static tag in the
 * provider must be set first.
 */
package obbetra.fehd.dataprovider.folder3;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

/**
 * 文件列表项构造器
 */
@SuppressWarnings("rawtypes")
public class FolderItemAdapter extends AbsIconLoader {

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public String getTitle() {
		return ((FileListProvider)getHost()).getTagName();
	}

	@Override
	public String getTabTitle() {
		return ((FileListProvider)getHost()).getTagName();
	}

	@Override
	public void bindListItem(final ListHolder lh, int position) {
		// Some row layouts have no favourite box, hence the null check; this list never shows it.
		if(lh.favBox != null) {
			lh.favBox.setVisibility(View.GONE);
		}
		FileListProvider host = (FileListProvider)getHost();
		lh.nameText.setText(host.getItemName(position));
		lh.sizeText.setVisibility(View.VISIBLE);
		// The second text line shows the file's path where other lists show a size.
		lh.sizeText.setText(host.getNameAt(position));
		// getEntryAt builds a new entry on every bind, only to read its type.
		FileEntry file = host.getEntryAt(position);
		// type 1 is a folder
		if(file.getType() == 1) {
			lh.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_folder_icon));
		}else {
			// Non-folders get their icon loaded for this position by the base class.
			setFileIcon(position,lh.iconView);
		}
	}

	@Override
	public void bindGridItem(final GridHolder gh, int position) {
		FileListProvider host = (FileListProvider)getHost();
		gh.title.setText(host.getItemName(position));
		FileEntry file = host.getEntryAt(position);
		if(file.getType() == 1) {
			gh.thumbnail.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_folder_icon));
		}else {
			// Grid cells show only the title and the icon, with no path line.
			setFileIcon(position,gh.thumbnail);
		}
	}
	
	

}
