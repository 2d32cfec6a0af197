/*
 * Binds archive entries from ArchiveListProvider into list rows and grid cells. The title shows
 * the current path inside the archive. Both bind methods share bindIcon, which picks the folder
 * icon for directory entries and the file-type icon for all others. getViewType returns 0 for
 * every row.
 */
package obbetra.fehd.dataprovider.archive;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class ArchiveAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		String currentPath = ((ArchiveListProvider)getDataProvider()).currentPath();
		// currentPath is null until the provider has loaded a path, so an empty title is shown in
		// that case.
		return currentPath==null?"":currentPath;
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getResources().getString(R.string.class_rar);
	}
	

	@Override
	public void bindListItem(ListHolder view, int position) {
		ArchiveListProvider dataProvider = (ArchiveListProvider)getDataProvider();
		
		// Only a setting value of 2 hides the size text; other values leave its visibility as it
		// already is.
		if (FeApp.getSettings().getSimpleListShow()==2) {
			view.sizeText.setVisibility(View.GONE);
		}
		
		view.nameText.setText(dataProvider.getItemName(position));
		bindIcon(view.iconView, position);

	}
	private void bindIcon(ImageView bg,int position){
		ArchiveListProvider ap = (ArchiveListProvider)this.getDataProvider();
		// A trailing separator marks a directory entry: "docs/" gets the folder icon, while
		// "docs/a.txt" gets an icon chosen by setFileIcon.
		if (!ap.getPathAt(position).endsWith(File.separator)) {
			
			setFileIcon(position, bg);
		}else{
			bg.setImageDrawable(this.getFileLister().getResources().getDrawable(R.drawable.img_folder_icon));
		}
	}
	@Override
	public void bindGridItem(GridHolder gridView, int position) {
		ArchiveListProvider zp = (ArchiveListProvider)getDataProvider();
		gridView.title.setText(zp.getItemName(position));
		bindIcon(gridView.thumbnail, position);
	}

	@Override
	public int getViewType() {
		return 0;
	}

}
