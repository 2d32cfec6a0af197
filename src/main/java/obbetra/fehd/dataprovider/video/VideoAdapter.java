/*
 * Binds rows for a VideoBucketProvider. List rows show the name and the backing file's size and
 * date, grid rows show the name, and both start from the video placeholder passed to setIcon.
 * pickDrawable returns a drawable from the lister's image cache or loads one with loadImageFile
 * and caches it; a load that throws yields the placeholder instead. Titles come from the
 * provider's bucket name, with null mapped to an empty string.
 */
package obbetra.fehd.dataprovider.video;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class VideoAdapter extends AbsIconLoader {
	@Override
	public String getTitle() {
		String title = ((VideoBucketProvider) getDataProvider()).getBucketName() ;
		return title == null ? "" : title ;
		}
	@Override
	public String getTabTitle() {
		String title = ((VideoBucketProvider) getDataProvider()).getBucketName() ;
		return title == null ? "" : title ;

	}
	@Override
	public void bindListItem(ListHolder viewHolder, int index) {
		VideoBucketProvider p = ((VideoBucketProvider) getDataProvider());
		File file = p.getFile(index);
		if (file != null) {
			// Outside grid mode the line reads "<size> | <date>" using AppUtils formatting; in
			// grid mode it is hidden.
			if (!isGridMode()) {
				viewHolder.sizeText.setVisibility(LinearLayout.VISIBLE);
				viewHolder.sizeText.setText(new StringBuilder()
						.append(AppUtils.formatSize(file.length())).append(" | ")
						.append(AppUtils.formatDate(file.lastModified()))
						.toString());
			} else {
				viewHolder.sizeText.setVisibility(LinearLayout.GONE);
			}
			viewHolder.nameText.setText(p.getItemName(index));
			//create thumbnail to display               
            setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_video_icon), viewHolder.iconView, index);                  
		} else {
			// With no file at the index, only the size line is hidden; the name and icon keep
			// whatever the reused holder showed last.
			viewHolder.sizeText.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	public void bindGridItem(GridHolder gridHolder, int index) {
		gridHolder.title.setText(getDataProvider().getItemName(index));
		setIcon(getFileLister().getResources().getDrawable(R.drawable.img_class_video_icon), gridHolder.thumbnail, index);
	}
	
	@Override
	public Drawable pickDrawable(String thumb) {
		Drawable icon = getFileLister().getImageCache().get(thumb);
		if (icon == null) {
			try {
                icon = loadImageFile(thumb);
            } catch (Throwable th) {
                icon = getFileLister().getResources().getDrawable(R.drawable.img_class_video_icon);
            }

            // A null from loadImageFile returns null and caches nothing, so the next call tries
            // again. A thrown error instead caches the placeholder under thumb.
            if (icon == null) {
                return null;
            } else {
            	
				getFileLister().getImageCache().put(thumb, icon);
			}
		}
		return icon;
	}

	@Override
	public String nameAt(int index) {
		// This gives the entry's full path, or "" for an index past the end.
		return ((VideoBucketProvider) getDataProvider()).getNameAt(index);
	}

	@Override
	public int getViewType() {
		return 12;
	}
}
