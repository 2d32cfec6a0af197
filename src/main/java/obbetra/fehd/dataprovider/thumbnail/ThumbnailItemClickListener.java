/*
 * A VideoListProvider built with a true third argument that reports its own provider type and
 * turns off long-press handling; it installs no action host.
 */
package obbetra.fehd.dataprovider.thumbnail;

import android.view.View;
import android.widget.AdapterView;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.video.VideoListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class ThumbnailItemClickListener extends VideoListProvider {
	public ThumbnailItemClickListener(FileListFragment<?> lister,ListItemSpec itemSpec) {
		super(lister, itemSpec,true);
	}
	
	@Override
	public int getProviderType() {
		return 48;
	}
	
	/**
	 * Does nothing and always returns false, replacing the superclass long-press behaviour.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

}
