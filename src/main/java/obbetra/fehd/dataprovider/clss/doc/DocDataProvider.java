/*
 * Lists documents-tree files whose extensions match FileOperator's document extensions. It passes
 * its search-hint string to the base and attaches a file-operation toolbar client once the base
 * constructor has finished.
 */
package obbetra.fehd.dataprovider.clss.doc;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DataViewProvider;
import obbetra.fehd.dataprovider.clss.MyDocFsDataProvider;
import obbetra.fehd.pagertab.pagedata.legacy.LegacyPageData;
import obbetra.fehd.toolbar.FileOperateToolbarClient;
import obbetra.fehd.util.FileOperator;

public class DocDataProvider extends MyDocFsDataProvider {
	
	public DocDataProvider(LegacyPageData<?> pageData, DataViewProvider viewProvider) {
		super(pageData, viewProvider, R.string.search_doc);
		init();
	}
	
	@Override
	public int getHandleMode() {
		 return 16;
	}
	
	private void init() {
		setFormats(FileOperator.doc_extend_name);
		
		setToolbarClient(new FileOperateToolbarClient(this, false));
	}
}
