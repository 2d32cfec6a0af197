/*
 * Offers a fixed list of six music categories. When one is clicked, it asks AppController to open
 * that category as a decimal string resource id, which MusicGroupProvider.load parses back into
 * its category. Labels and icons come from one static table by row position, so the table order is
 * the order on screen. Either constructor also sets the static MusicProvider.useLegacyList flag,
 * which all instances share.
 */
package obbetra.fehd.dataprovider.music;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class MusicCategoryProvider extends BaseListProvider
{
    /**
     * Each row holds the label string id, which doubles as the category code, then 89, then the
     * icon drawable id.
     */
    private static int[][] categories = new int[][] {
        {R.string.all_music, 89, R.drawable.img_class_music_icon},
        {R.string.album_music, 89, R.drawable.album_music},
        {R.string.singer_music, 89, R.drawable.singer_music},
        {R.string.genre_music, 89, R.drawable.genre_music},
        {R.string.ringtones, 89, R.drawable.ringtones},
        {R.string.recording, 89, R.drawable.recording}};
    /**
     * Holds the string id of the last clicked category; it is 0 until the first click.
     */
    public int selectedId = 0;

    public MusicCategoryProvider(FileListFragment<?> aLister, ListItemSpec aAdapter)
    {
        super(aLister, (BaseFileAdapter) aAdapter);
        // The provider constructed last decides the static flag: this constructor sets it to false
        // and the other sets it to true.
        MusicProvider.useLegacyList = false;
    }
    
    public MusicCategoryProvider(FileListFragment<?> aLister, ListItemSpec aAdapter, boolean bUseLegacyList)
    {
        super(aLister, (BaseFileAdapter) aAdapter);
        MusicProvider.useLegacyList = true;
    }

    @Override
    public int load(String aPath, BrowserCallback aBr)
    {
        // Nothing is loaded here: the item count is simply the table's row count, 6, whatever the
        // path or callback.
        return categories.length;
    }
    
    @Override
    public boolean isLoading()
    {
        return true;
    }

    @Override
    public int getMode()
    {
        return 2;
    }

    @Override
    public int getProviderType()
    {
        return 15;
    }

    @Override
    public List<String> getItemNames()
    {
        List<String> list = new ArrayList<String>();
        for (int[] category : categories)
        {
            list.add(lister.getString(category[0]));
        }
        return list;
    }

    @Override
    public String getItemName(int position)
    {
        // A position outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        int id = categories[position][0];
        return lister.getString(id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int nState = categories[position][0];
        selectedId = nState;
        // The id goes out as a decimal string, which MusicGroupProvider.load parses back. All
        // music, ringtones and recordings use 90, the code used when opening a group's songs. The
        // grouped categories use 89.
        switch (nState){
            case R.string.recording:
            case R.string.ringtones:
            case R.string.all_music:
                AppController.open(nState + "", 90);
                break;
            default:
                AppController.open(nState + "", 89);
                break;
        }
    }
    
    @Override
    public void refresh()
    {
        super.refresh();
    }
    
    public int getIconRes(int nPos){
    	// Column 2 is the drawable id that MusicCategoryAdapter passes to getDrawable.
    	return categories[nPos][2];
    }
}
