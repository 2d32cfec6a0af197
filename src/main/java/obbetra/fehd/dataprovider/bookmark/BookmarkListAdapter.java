/*
 * Binds bookmark rows and grid cells from BookmarkDataProvider, showing the bookmark name as the
 * title and, in list rows, its path in the size line, with a folder icon for directories and the
 * loaded file icon otherwise.
 */
package obbetra.fehd.dataprovider.bookmark;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

/**
 * 显示收藏夹的DataProvider的视图为此Adapter
 */
public class BookmarkListAdapter extends AbsIconLoader {

	@Override
	public String getTitle() {
		return getContext().getString(R.string.bookmark);
	}
	
	@Override
	public String getTabTitle() {
		return getContext().getString(R.string.bookmark);
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		// The favourite box is hidden on every bookmark row, and skipped when the row layout has
		// none.
		if(holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		BookmarkDataProvider provider = (BookmarkDataProvider) getDataProvider();
		holder.nameText.setText(provider.getItemName(position));
		holder.sizeText.setVisibility(View.VISIBLE);
		holder.sizeText.setText(provider.getNameAt(position));
		
		// getEntryAt builds a fresh local entry from the path on each bind, so a bookmark whose
		// path is no longer a directory shows a file icon.
		if (provider.getEntryAt(position).getType() == 1) {
			holder.iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_folder_icon));
		} else {
			setFileIcon(position, holder.iconView);
		}
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		BookmarkDataProvider provider = (BookmarkDataProvider) getDataProvider();
		holder.title.setText(provider.getItemName(position));
		
		if (provider.getEntryAt(position).getType() == 1) {
			holder.thumbnail.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_folder_icon));
		} else {
			setFileIcon(position, holder.thumbnail);
		}
	}

	@Override
	public int getViewType() {
		return 3;
	}
}
