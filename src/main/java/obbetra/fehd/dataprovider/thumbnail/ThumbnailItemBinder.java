/*
 * Fills list rows and grid cells for a ThumbnailProvider with the item name and an icon, and in
 * list mode also a size and date line. The title and list paths cast getDataProvider to
 * ThumbnailProvider, so this binder must be paired with one. Both layouts share loadIcon.
 */
package obbetra.fehd.dataprovider.thumbnail;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class ThumbnailItemBinder extends AbsIconLoader {

	@Override
	public String getTitle() {
		// The title is the current path itself, or empty when there is none yet.
		String path = ((ThumbnailProvider)getDataProvider()).getCurrentPath();
		if(path == null)
			return "";
		return path;
	}

	@Override
	public int getViewType() {
		return 38;
	}

	@Override
	public void bindListItem(final ListHolder holder, final int position) {
		if(holder.favBox!=null){
			holder.favBox.setVisibility(View.GONE);
		}
		
		ThumbnailProvider provider = (ThumbnailProvider)getDataProvider();
		if(isGridMode()){
			holder.sizeText.setVisibility(View.GONE);
		}else{
			holder.sizeText.setVisibility(View.VISIBLE);
			if(provider.getNameAt(position) != null){
				try {
					File f = provider.getFile(position);
					// If no File comes back, the size text stays visible and keeps whatever text
					// it held before.
					if(f != null){
						if(f.isDirectory()){
							holder.sizeText.setText(AppUtils.formatDateTime(f.lastModified()));
						}else{
							holder.sizeText.setText(AppUtils.formatFileSize(f.length())+" | "+AppUtils.formatDateTime(f.lastModified()));
						}
					}

				} catch (Exception e) {
					// Any failure while reading the file hides the line instead of failing the
					// whole bind.
					holder.sizeText.setVisibility(View.GONE);
				}
			}else{
				holder.sizeText.setVisibility(View.GONE);
			}
		}
		holder.nameText.setText(provider.getItemName(position));
		loadIcon(holder.iconView,position);
		
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		BaseListProvider provider = getDataProvider();
		holder.title.setText(provider.getItemName(position));
		loadIcon(holder.thumbnail,position);
	}

	/**
	 * Every entry, directory or not, goes to setFileIcon; there is no folder drawable here.
	 */
	private void loadIcon(ImageView icon, int position) {
		setFileIcon(position,icon);
	}
	
	@Override
	public String getTabTitle(){
		return getDataProvider().getLister().getString(R.string.safe_box);
	}

}
