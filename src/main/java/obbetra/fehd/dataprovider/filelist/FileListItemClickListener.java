package obbetra.fehd.dataprovider.filelist;

import android.view.View;
import android.widget.AdapterView;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxMenuHandler;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * A local file provider with type id 49. It has the safe box menu handler and ignores long clicks.
 */
public class FileListItemClickListener extends LocalFileDataProvider {
	public FileListItemClickListener(FileListFragment<?> lister,ListItemSpec itemSpec) {
		super(lister, itemSpec);
		// Runs after the superclass constructor, so the action host set here is the last one set
		// during construction.
		init();
	}
	
	private void init(){
		setActionHost(new SafeBoxMenuHandler(this));
	}
	
	@Override
	public int getProviderType() {
		return 49;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

}
