/*
 * A MusicCategoryProvider built with a true third argument that installs a SafeBoxMenuHandler as
 * its action host and turns off long-press handling.
 */
package obbetra.fehd.dataprovider.folder2;

import android.view.View;
import android.widget.AdapterView;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.music.MusicCategoryProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxMenuHandler;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class FolderItemClickListener extends MusicCategoryProvider {
	public FolderItemClickListener(FileListFragment<?> lister,ListItemSpec itemSpec) {
		super(lister, itemSpec,true);
		init();
	}
	
	private void init(){
		setActionHost(new SafeBoxMenuHandler(this));
	}
	
	@Override
	public int getProviderType() {
		return 47;
	}
	
	/**
	 * Does nothing and always returns false, replacing the superclass long-press behaviour.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

}
