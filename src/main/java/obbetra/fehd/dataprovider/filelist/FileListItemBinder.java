/*
 * Fills list rows and grid cells for an AllFilesProvider with the item name and an icon, and in
 * list mode also a size and date line. Each method casts getDataProvider to AllFilesProvider, so
 * this binder must be paired with one. Both layouts share loadIcon, which picks the folder
 * drawable or a file icon for each entry.
 */
package obbetra.fehd.dataprovider.filelist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class FileListItemBinder extends AbsIconLoader {

	@Override
	public String getTitle() {
		// The title is empty until a current path exists, and after that it is always the
		// localized safe-box label, whatever the path.
		String path = ((AllFilesProvider)getDataProvider()).getCurrentPath();
		if(path == null)
			return "";
		else
			return getContext().getString(R.string.safe_box);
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
		
		AllFilesProvider provider = (AllFilesProvider)getDataProvider();
		// Grid cells never show the size line; list rows show it only when the entry has a name
		// and its File can be read.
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

	private void loadIcon(ImageView icon, int position) {
		AllFilesProvider provider = (AllFilesProvider)getDataProvider();
		File f = provider.getFile(position);
		// isFile is false both for directories and for paths that no longer exist, so both get the
		// folder drawable.
		if(f.isFile()){
			setFileIcon(position, icon);
		}else{
			Drawable d = getContext().getResources().getDrawable(R.drawable.img_folder_icon);
			icon.setImageDrawable(d);
		}
	}
	
	@Override
	public String getTabTitle(){
		return getDataProvider().getLister().getString(R.string.safe_box);
	}

}
