/*
 * Lists documents-tree files whose formats match FileOperator's compressed formats. It passes its
 * search-hint string to the base constructor, then sets the formats and a file-operation toolbar
 * client in init.
 */
package obbetra.fehd.dataprovider.clss.compress;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.clss.MyDocFsDataProvider;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.toolbar.FileOperateToolbarClient;
import obbetra.fehd.util.FileOperator;

public class CompressedPackageDataProvider extends MyDocFsDataProvider {

	public CompressedPackageDataProvider(LegacyPageData<?> pageData,
			DataViewProvider viewProvider) {
		super(pageData, viewProvider, R.string.search_compressed);
		init();
	}

	private void init() {
		// Formats are set after super(), so the base constructor runs before any format filter
		// exists.
		setFormats(FileOperator.compressedFormats);
		setToolbarClient(new FileOperateToolbarClient(this, false));
	}

	@Override
	public int getHandleMode() {
		return 20;
	}

}
