/*
 * Binds the entries of a PictureProvider to list or grid rows and supplies their thumbnails. Each
 * bind asks the provider for the file at the position and fills text only when that file exists.
 * It then passes the default gallery icon to setIcon. pickDrawable loads thumbnails by path
 * through the lister's image cache.
 */
package obbetra.fehd.dataprovider.gallery;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.thumb.ThumbnailUtils;

public class PictureViewAdapter extends AbsIconLoader {

	@Override
	public String getTitle() {
		// Both titles come from the provider's bucket title, with "" in place of null.
		String title = ((PictureProvider) getDataProvider()).getBucketTitle();
		return title != null ? title : "";
	}

	@Override
	public String getTabTitle() {
		String path = ((PictureProvider) getDataProvider()).getBucketTitle();
		return path != null ? path : "";
	}
	
	@Override
	public int getViewType() {
		return 12;
	}

	@Override
	public void bindListItem(ListHolder holder, int postion) {
		PictureProvider dp = (PictureProvider) getDataProvider();
		try {
			File file = dp.getFileAt(postion);
			// A missing file or an out-of-range position binds nothing, so the holder keeps its
			// earlier content.
			if(file != null && file.exists()){
				if(!isGridMode()){
					holder.sizeText.setVisibility(View.VISIBLE);
					String fileSize = AppUtils.formatSize(file.length());
					// List mode shows size and modification date joined by " | "; grid mode hides
					// this line.
					fileSize += " | " + AppUtils.formatDate(file.lastModified());
					holder.sizeText.setText(fileSize);
				}else{
					holder.sizeText.setVisibility(View.GONE);
				}
				holder.nameText.setText(dp.getItemName(postion));
				Drawable defaultImg = getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon);
				setIcon(defaultImg, holder.iconView, postion);
			}
		} catch (FileNotFoundException e) {
			holder.sizeText.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		PictureProvider dp = (PictureProvider) getDataProvider();
		try {
			File file = dp.getFileAt(position);		
			if(file != null && file.exists()){
				String title = file.getName();
				holder.title.setText(title);
				Drawable defaultImg = getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon);
				setIcon(defaultImg, holder.thumbnail, position);
			}
		} catch (FileNotFoundException e) {
        }
	}

	@Override
	public Drawable pickDrawable(String pathOfPicture) {
		if(TextUtils.isEmpty(pathOfPicture)){
			return null;
		}
		// Cache hits are returned directly. Misses build a thumbnail, fall back to the default
		// icon on any Throwable, and are cached unless the result is null.
		Drawable d = getFileLister().getImageCache().get(pathOfPicture);
		if(d == null){
			try{
				d = ThumbnailUtils.getThumbnailDrawable(getFileLister(), pathOfPicture);
			}catch(Throwable t){
				d =  getFileLister().getResources().getDrawable(R.drawable.img_class_gallery_icon);
			}
			if(d == null){
				return null;
			}
			getFileLister().getImageCache().put(pathOfPicture, d);
		}

		return d ;
	}

	@Override
	public String nameAt(int position) {
		// Returns the entry's full path, as getNameAt does.
		return ((PictureProvider)getDataProvider()).getNameAt(position);
	}	
}
