/*
 * Renders the groups that MusicGroupProvider loaded, labelled with each group's name and song
 * count. The tab title comes from the provider's category string. In the grid, each thumbnail is
 * tagged with the group's file path from nameAt, and setIcon receives the category icon.
 * pickDrawable turns a path into an embedded cover image and keeps it in the lister's image cache.
 */
package obbetra.fehd.dataprovider.music;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.thumb.ThumbnailUtils;

public class MusicGroupAdapter extends AbsIconLoader
{
    @Override
    public String getTitle()
    {
        return getFileLister().getString(R.string.music);
    }
    
    @Override
    public String getTabTitle()
    {
        MusicGroupProvider provider = (MusicGroupProvider) getDataProvider();
        // category holds a string resource id only after load has run.
        return getFileLister().getString(provider.category);
    }
    
    @Override
    public boolean isEditable() {
    	return false;
    }
    
    @Override
    public void bindListItem(ListHolder holder, int index)
    {
        MusicGroupProvider provider = (MusicGroupProvider)getDataProvider();
        holder.nameText.setText(provider.getItemName(index));
        holder.iconView.setImageResource(getIconRes(provider));
    }
    
    @Override
    public void bindGridItem(GridHolder holder, int index)
    {
    	// Any exception, such as an index past the end of items, is swallowed and leaves the
    	// holder's views unchanged or only partly set.
    	try {
	    	MusicGroupProvider provider = (MusicGroupProvider)getDataProvider();
	    	MusicGroupItem item = provider.items.get(index);
	    	int nCount = item.count;
	    	String name = item.name;
	    	holder.title.setText(name+"  ("+nCount+")");
	    	holder.thumbnail.setTag(nameAt(index));

	    	setIcon(getFileLister().getResources().getDrawable(getIconRes(provider)), holder.thumbnail, index);
    	} catch (Exception e) {
		}
    }
    
    public int getIconRes(MusicGroupProvider aProvider)
    {
        // Only the album, singer and genre categories have icons; any other category returns 0.
        int nRes = 0;
        switch (aProvider.category){
            case R.string.album_music:
                nRes = R.drawable.album_music;
                break;
            case R.string.singer_music:
                nRes = R.drawable.singer_music;
                break;
            case R.string.genre_music:
                nRes = R.drawable.genre_music;
                break;
            default:
                break;
        }
        return nRes;
    }
    
    @Override
    public int getViewType()
    {
        return 13;
    }

	@Override
	public String nameAt(int index) {
		String name = null;
		MusicGroupProvider provider = (MusicGroupProvider)getDataProvider();
		try {
			// Only album groups are built with a path, so singer and genre groups return null
			// here, as does a bad index.
			name = provider.items.get(index).path;;
		} catch (Exception e) {
		}
		return name;
	}
	
	@Override
	public Drawable pickDrawable(String path) {
		// The cache is keyed by file path, so groups that share a first file reuse one drawable.
		Drawable d = getFileLister().getImageCache().get(path);
		if ( d != null){
			return d;
		}

		try {
			Bitmap thumb = ThumbnailUtils.getEmbeddedThumbnail(path);
			if ( thumb == null ){
				return null;
			}

			d = new BitmapDrawable(thumb);
		} catch (Exception e) {
			return null;
		}
		try {
			getFileLister().getImageCache().put(path, d);
		} catch (Exception e) {
		}
		return d;
	}
}
