/*
 * Supplies the compressed-archive search list: an AbstractListProvider titled with the
 * search_compressed string, limited to the compressed extensions, and given a FileActions host.
 */
package obbetra.fehd.dataprovider.compressed;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.FileActions;

public class CompressedSearchData extends AbstractListProvider {

	@Override
	public int getProviderType() {
		return 20;
	}

	public CompressedSearchData(FileListFragment<?> fragment, ListItemSpec spec) {
		super(fragment, spec, R.string.search_compressed);
		setupFilters();
	}

	/**
	 * Limits the listing to FileUtils.compressedExts. It runs after the super constructor has
	 * finished.
	 */
	private void setupFilters() {
		setSortKeys(FileUtils.compressedExts);
		setActionHost(new FileActions(this, false));
	}

}
