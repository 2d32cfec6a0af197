/*
 * Renders the fixed rows of MusicCategoryProvider as a list or a grid. Each row's label and icon
 * come from the provider by position, and the grid also adds a cached group count read from the
 * settings store.
 */
package obbetra.fehd.dataprovider.music;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.settings.SettingsStore;

public class MusicCategoryAdapter extends BaseFileAdapter
{
    
    @Override
    public String getTitle()
    {
        return getFileLister().getString(R.string.music);
    }
    
    @Override
    public int getViewType()
    {
        return 123;
    }
    
    @Override
    public boolean isEditable()
    {
        return false;
    }
    
    @Override
    public String getTabTitle()
    {
        return getFileLister().getString(R.string.music);
    }
    
    @Override
    public void bindListItem(ListHolder holder, int index)
    {
        // Works only when the data provider is a MusicCategoryProvider; any other provider makes
        // this cast throw ClassCastException.
        MusicCategoryProvider provider = (MusicCategoryProvider)getDataProvider();
        holder.nameText.setText(provider.getItemName(index));
        holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(provider.getIconRes(index)));
    }
    
    @Override
    public void bindGridItem(GridHolder holder, int nDelay)
    {
        MusicCategoryProvider provider = (MusicCategoryProvider)getDataProvider();
    	SettingsStore settings = FeApp.getSettings();
        // nDelay is the row position, in the order of the provider's category table: 0 all music,
        // 1 albums, 2 singers, 3 genres, 4 ringtones, 5 recordings. For any other position the
        // count stays -1.
        int nCount = -1; 
        switch(nDelay){
	        case 0:
	        	nCount = settings.getMicCount();
	        	break;
	        case 1:
	        	nCount = settings.getMicAlbumCount();
	        	break;
	        case 2:
	        	nCount = settings.getMicSingerCount();
	        	break;
	        case 3:
	        	nCount = settings.getMicGenreCount();
	        	break;
	        case 4:
	        	nCount = settings.getMicRingtonesCount();
	        	break;
	        case 5:
	        	nCount = settings.getMicRecordingCount();
	        	break;
        }
    	// A negative count leaves the label bare. Otherwise a stored album count of 12 shows the
    	// label followed by " (12) ".
    	if ( nCount < 0 ){
    		holder.title.setText(provider.getItemName(nDelay));
    	} else {
    		holder.title.setText(provider.getItemName(nDelay)+" ("+nCount+") ");
    	}
        holder
            .thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(provider.getIconRes(nDelay)));
    }
}
