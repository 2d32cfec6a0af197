/*
 * Points a file-list provider at the safe-box directory, which is set up during construction, and
 * reports a fixed provider type code.
 */
package obbetra.fehd.dataprovider.filelist;

import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.safebox.FileListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.helper.AppUtils;

public class AllFilesProvider extends FileListProvider{
	public AllFilesProvider(FileListFragment<?> lister, ListItemSpec itemSpec) {
		// The item spec must be a BaseFileAdapter, or this cast throws ClassCastException;
		// initLoader runs only after the superclass is built.
		super(lister, (BaseFileAdapter)itemSpec);

		initLoader();
	}
	
	private void initLoader(){
		AppUtils.initSafeBoxDir();
		String defaultPath = AppUtils.getSafeBoxPath();
		setRootPath(defaultPath);
	}
	
	@Override
	public int getProviderType() {
		return 45;
	}
}
