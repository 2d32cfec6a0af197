/*
 * Points a file-list provider at the safe-box image directory, which is set up during
 * construction, and reports a fixed provider type code.
 */
package obbetra.fehd.dataprovider.gallery2;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.safebox.FileListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.helper.AppUtils;

public class GalleryFileProvider extends FileListProvider{
	public GalleryFileProvider(FileListFragment<?> lister, ListItemSpec itemSpec) {
		// The item spec must be a BaseFileAdapter, or this cast throws ClassCastException;
		// initLoader runs only after the superclass is built.
		super(lister, (BaseFileAdapter)itemSpec);

		initLoader();
	}
	
	private void initLoader(){
		AppUtils.initSafeBoxImageDir();
		String path = AppUtils.getSafeBoxImagePath();
		setRootPath(path);
	}
	
	@Override
	public int getProviderType() {
		return 42;
	}
}
