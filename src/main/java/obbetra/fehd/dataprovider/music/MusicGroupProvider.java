/*
 * Lists the albums, artists or genres in the device's audio library, depending on the category
 * string id passed to load, and opens a group's songs when one is clicked. queryGroups reads
 * MediaStore into items, merging in each group's rank and last-played date from the MusicSortStore
 * stats, which are keyed by display name. It also saves the group count to the settings store,
 * where MusicCategoryAdapter reads it. onDataChanged then sorts items with the comparator chosen
 * by the sort field. getItemNames copies the names into a shared list that getItemName reads, so
 * getItemNames must run first.
 */
package obbetra.fehd.dataprovider.music;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.FileActions;

public class MusicGroupProvider extends BaseListProvider
{
    /**
     * Starts as the audio media table; the genre branch of queryGroups replaces it with the genres
     * table for this instance.
     */
    public Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private String[] projection = null;
    private String selection = "";
    public List<MusicGroupItem> items = null;
    /**
     * Static, so all providers share one store, and each new instance replaces it in init.
     */
    private static MusicSortStore statsCache;
    private List<String> names = new ArrayList<String>();
    /**
     * String resource id of the category, parsed from the load path; it is 0 until load runs.
     */
    public int category = 0;
    
    public MusicGroupProvider(FileListFragment<?> aLister, ListItemSpec aAdapter)
    {
        super(aLister, (BaseFileAdapter) aAdapter);
        init();
    }

    private void init()
    {
        setTabHost(new FileSearchList(getLister(), this));
        setActionHost(new FileActions(this, false));
        statsCache = new MusicSortStore(lister);
    }

    @Override
    public int getMode()
    {
        return 2;
    }

    @Override
    public int load(String aPath, BrowserCallback aBr)
    {
        // aPath carries the category as a decimal string resource id, the one
        // MusicCategoryProvider passes to AppController.open. A non-numeric path throws
        // NumberFormatException.
        category = Integer.parseInt(aPath);
        // items is rebuilt on every load, so a reload drops the groups of the previous category.
        items = new ArrayList<MusicGroupItem>();
        loadFromStorage(category);
        return items.size();
    }
    
    private void loadFromStorage(int aCategory)
    {
        // Stats are loaded before the query so each group can pick up its rank and date by name.
        Map<String, ModifiedItem> map = statsCache.loadStats();
		String state = Environment.getExternalStorageState();
		// With no mounted media and no other available storage, nothing is queried, items stays
		// empty and load returns 0.
		if ( Environment.MEDIA_MOUNTED.equals(state) ){
			queryGroups(map, aCategory);
		} else if ( AppUtils.isStorageAvailable() ){
			queryGroups(map, aCategory);
		}
    }
    
    private void queryGroups(Map<String, ModifiedItem> aMap, int aCategory)
    {
        Cursor cursor = null;
        Cursor c = null;
    	items = new ArrayList<MusicGroupItem>();
    	// Switches on the field, which load set from aCategory just before, so it and aCategory
    	// always agree here.
    	switch ( category ){
    		case R.string.album_music:
            	// DATA yields one file path from each album group, which MusicGroupAdapter uses
            	// for cover art. COUNT, aliased as counts, gives the number of songs per album.
            	projection = new String[] {MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, "COUNT(" +  MediaStore.Audio.Media.ALBUM + ")" + " AS "+ "counts"};
            	// The provider wraps the selection in parentheses after WHERE, so the embedded ")
            	// GROUP BY (" closes that clause and appends GROUP BY album. The result is one row
            	// per album among rows with IS_MUSIC equal to 1.
            	selection = MediaStore.Audio.Media.IS_MUSIC + "==1) GROUP BY (" + MediaStore.Audio.Media.ALBUM;
            	break;
    		case R.string.singer_music:
    			projection = new String[] {MediaStore.Audio.Media.ARTIST, "COUNT(" +  MediaStore.Audio.Media.ARTIST + ")" + " AS "+ "counts"};
    			selection = MediaStore.Audio.Media.IS_MUSIC + "==1) GROUP BY (" + MediaStore.Audio.Media.ARTIST;
    			break;
    		case R.string.genre_music:
    			// Genres have no count column, so each genre's members are queried separately
    			// below.
    			contentUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    			projection = new String[] { MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID };
    			selection = null;
    			break;
    	}
    	cursor = AppUtils.query(getLister(), contentUri, projection, selection, null, null);
		try {
			// The album and singer branches walk the grouped rows by count after moveToFirst; the
			// genre branch loops until moveToNext fails.
			if (aCategory != R.string.genre_music){
				cursor.moveToFirst();
				int iCount = cursor.getCount();
				for (int j = 0; j < iCount; j++)
		        {
		            MusicGroupItem musicGroupItem = null;
		            // Defaults for groups with no stored stats: rank 0 and a date one millisecond
		            // before the epoch, so they sort as never played.
		            Date lastLoaded = new Date(-1);
		            int sameNamePlayed = 0;
		            switch (category)
		            {
		                case R.string.album_music:
		                {
		                    String strAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		                    String strFirstPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		                    int nCount = cursor.getInt(cursor.getColumnIndex("counts"));
		                    // An empty name shows as the other_music label and "<unknown>" shows
		                    // as unknown_album; onItemClick maps both back before building the
		                    // path.
		                    if ( strAlbum.equals("") ){
		                    	strAlbum = lister.getString(R.string.other_music);
		                    }
		                    if ( strAlbum.equals("<unknown>") ){
		                    	strAlbum = lister.getString(R.string.unknown_album);
		                    }
		                    // Stats are keyed by the display name, that is, after these
		                    // substitutions.
		                    if (aMap.containsKey(strAlbum))
		                    {
		                        sameNamePlayed = aMap.get(strAlbum).rank;
		                        lastLoaded = aMap.get(strAlbum).modifiedDate;
		                    }
		                    if ( nCount > 0 ){
		                    	// The third ModifiedItem argument (1 albums, 2 singers, 3 genres)
		                    	// matches the category code that onItemClick passes to recordHit.
		                    	musicGroupItem = new MusicGroupItem(this, strAlbum, strFirstPath, nCount, new ModifiedItem(sameNamePlayed, lastLoaded, 1));
		                    } else {
		                    	musicGroupItem = null;
		                    }
		                    break;
		                }
		                case R.string.singer_music:
		                {
		                    String strSinger = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		                    int nCount = cursor.getInt(cursor.getColumnIndex("counts"));
		                    if ( strSinger.equals("") ){
		                    	strSinger = lister.getString(R.string.other_music);
		                    }
		                    if ( strSinger.equals("<unknown>") ){
		                    	strSinger = lister.getString(R.string.unknown_singer);
		                    }
		                    if (aMap.containsKey(strSinger))
		                    {
		                        sameNamePlayed = aMap.get(strSinger).rank;
		                        lastLoaded = aMap.get(strSinger).modifiedDate;
		                    }
		                    if ( nCount > 0 ){
		                    	musicGroupItem = new MusicGroupItem(this, strSinger, nCount, new ModifiedItem(sameNamePlayed, lastLoaded, 2));
		                    }else {
		                    	musicGroupItem = null;
		                    }
		                    break;
		                }
		            }
		            // Adds one entry per cursor row, including a null entry where the count was
		            // not positive.
		            items.add(musicGroupItem);
		            cursor.moveToNext();
		        }
			}else if(cursor.moveToFirst()){
				while (true) {
	                String strName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
	                // The genre id arrives as a string and is parsed to a long to build the
	                // Members URI.
	                long nGeneriId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID)));
	                Uri uri=MediaStore.Audio.Genres.Members.getContentUri("external", nGeneriId);
	                // Each genre's member count is the row count of a separate query on its
	                // Members table.
	                c = AppUtils.query(lister, uri, null, null, null, null);
	            	int nMemCnt = 0;
	            	if ( c != null ){
	            		nMemCnt = c.getCount();
	            	}
	                Date lastLoaded = new Date(-1);
	                int sameNamePlayed = 0;
	                if ( strName.equals("") ){
	                	strName = lister.getString(R.string.other_music);
	                }
	                if ( strName.equals("<unknown>") ){
	                	strName = lister.getString(R.string.unknown_genere);
	                }
	                if (aMap.containsKey(strName))
	                {
	                    sameNamePlayed = aMap.get(strName).rank;
	                    lastLoaded = aMap.get(strName).modifiedDate;
	                }
	                if ( nMemCnt > 0 ){//add the genere more than zero files
	                	MusicGroupItem musicGroupItem = new MusicGroupItem(this, strName, nMemCnt, nGeneriId, new ModifiedItem(sameNamePlayed, lastLoaded, 3));
	                	items.add(musicGroupItem);
	                }
	                if ( !cursor.moveToNext() ){
	                	break;
	                }
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cursors are closed here whether the query succeeded or threw.
			if ( cursor != null && !cursor.isClosed() ){
				cursor.close();
			}
			if ( c != null && !c.isClosed() ){
				c.close();
			}
			// The size includes any null entries. An empty list leaves the stored count unchanged,
			// so the category grid keeps showing its last value.
			if ( items.size() > 0 ){
				SettingsStore settings = FeApp.getSettings();
		        switch (category)
		        {
		        	case R.string.album_music:
						settings.setMicAlbumCount(items.size());
		        		break;
		        	case R.string.singer_music:
						settings.setMicSingerCount(items.size());
		        		break;
		        	case R.string.genre_music:
		        		settings.setMicGenreCount(items.size());
		        		break;
		        }
			}
		}
    }
    
    @Override
    public boolean isLoading()
    {
        return true;
    }

    @Override
    public int getProviderType()
    {
        return 89;
    }

    @Override
    public List<String> getItemNames()
    {
    	// names is never null, so it is always cleared and refilled, skipping null items.
    	if ( names != null){
    		names.clear();
    	}
    	for ( MusicGroupItem item : items ){
    		if ( item != null)
    			names.add(item.name);
    	}
        return names;
    }

    @Override
    public String getItemName(int position)
    {
        // Reads the list built by the last getItemNames call, not items.
        return names.get(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // recordHit gets the display name before it is mapped back, because queryGroups looks up
        // stats by display name. nCategory stays -1 for any other category.
        String strName = items.get(position).name;
        int nCategory = -1;
        switch (category)
        {
            case R.string.album_music:
                nCategory = 1;
                break;
            case R.string.singer_music:
                nCategory = 2;
                break;
            case R.string.genre_music:
                nCategory = 3;
                break;
        }
        statsCache.recordHit(strName, new Date(System.currentTimeMillis()), 1, nCategory);
        // Reverses the display substitutions from queryGroups so the path carries MediaStore's own
        // value, either "" or "<unknown>".
        if (strName.equals(lister.getString(R.string.other_music))){
        	strName = "";
        }
        String path;
        if (category == R.string.genre_music){
        	if ( strName.equals( lister.getString(R.string.unknown_genere) ) ){
        		strName = "<unknown>";
        	}
            // Genres also append "&" and the genre id; for example, Rock with id 5 gives
            // fe:audio/<category>_Rock&5.
            path = "fe:audio/" + category + "_" + strName+"&"+items.get(position).id;
        }else{
        	if ( category == R.string.album_music){
            	if ( strName.equals( lister.getString(R.string.unknown_album) ) ){
            		strName = "<unknown>";
            	}
            }else if ( category == R.string.singer_music ){
            	if ( strName.equals( lister.getString(R.string.unknown_singer) ) ){
            		strName = "<unknown>";
            	}
            }
            // An album named Blue gives fe:audio/<category>_Blue, which is opened with mode 90,
            // the same mode MusicCategoryProvider uses for song lists.
            path = "fe:audio/" + category + "_" + strName;
        }
        AppController.open(path, 90);
    }

	@Override
	public void onDataChanged() {
		// createComparator never returns null,
		// because its default branch falls back to names.
		Comparator<MusicGroupItem> comparator = createComparator();
		if (comparator != null) {
			// sort direction 1 means descending
			if (getSortDirection() == 1) {
				Collections.sort(items, new ReversedComparator(this, comparator));
			} else {
				Collections.sort(items, comparator);
			}
		}
	}
	
	/**
	 * The name, singer, album and genre-name sort fields all sort by name. Song count, goto_count
	 * (by stored rank) and last time each use their own comparator, and any other field falls back
	 * to name.
	 */
	public Comparator<MusicGroupItem> createComparator() {
		int act = getSortField();
		Comparator<MusicGroupItem> comparator = null;
		switch(act) {
			case R.string.sort_by_name:
				comparator = new NameComparator(this);
				break;
			case R.string.sort_by_songer:
				comparator = new NameComparator(this);
				break;
			case R.string.sort_by_album:
				comparator = new NameComparator(this);
				break;
			case R.string.sort_by_genre_name:
				comparator = new NameComparator(this);
				break;
			case R.string.sort_by_song_num:
				comparator = new SongCountComparator(this);
				break;
			case R.string.goto_count:
				comparator = new PlayCountComparator(this);
				break;
			case R.string.last_time:
				comparator = new LastPlayedComparator(this);
				break;
			default:
				comparator = new NameComparator(this);
				break;
		}
		
		return comparator;
	}
	
}
