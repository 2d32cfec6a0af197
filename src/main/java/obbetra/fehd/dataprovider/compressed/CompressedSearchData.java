package obbetra.fehd.dataprovider.compressed;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.helper.FileTypes;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.FileActions;

public class CompressedSearchData extends AbstractListProvider {

	@Override
	public int getViewType() {
		return 20;
	}

	public CompressedSearchData(FileListFragment<?> v, ListItemSpec spec) {
		super(v, spec, R.string.search_compressed);
		setupFilters();
	}

	/**
	 * Limits the listing to FileTypes.compressedExts. It runs after the super constructor has
	 * finished.
	 */
	private void setupFilters() {
		setSortKeys(FileTypes.compressedExts);
		setActions(new FileActions(this, false));
	}

}
