/*
 * Fills list rows and grid cells for a GalleryFileProvider with the item name and an icon, and in
 * list mode also a size and date line. The list path casts getDataProvider to GalleryFileProvider,
 * so this binder must be paired with one. Unlike the other binders, it passes the same gallery
 * drawable to setIcon for every entry.
 */
package obbetra.fehd.dataprovider.gallery2;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class GalleryItemBinder extends AbsIconLoader {

	@Override
	public String getTitle() {
		// The title is the current path itself, or empty when there is none yet.
		String path = ((GalleryFileProvider)getDataProvider()).getCurrentPath();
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
		
		GalleryFileProvider provider = (GalleryFileProvider)getDataProvider();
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
		
		// No file or folder check is made here, so directories get the gallery drawable too.
		Drawable d = getContext().getResources().getDrawable(R.drawable.img_class_gallery_icon);
		setIcon(d,holder.iconView,position);
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		BaseListProvider provider = getDataProvider();
		holder.title.setText(provider.getItemName(position));
		Drawable d = getContext().getResources().getDrawable(R.drawable.img_class_gallery_icon);
		setIcon(d,holder.thumbnail,position);
	}
	
	@Override
	public String getTabTitle(){
		return getDataProvider().getLister().getString(R.string.safe_box);
	}

}
