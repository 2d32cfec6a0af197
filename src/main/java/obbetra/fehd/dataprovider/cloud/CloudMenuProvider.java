/*
 * Supplies the toolbar actions for cloud listings by reusing FileActions, and shows the same cloud
 * toolbar menu whether some or all items are selected.
 */
package obbetra.fehd.dataprovider.cloud;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.FileActions;

public class CloudMenuProvider extends FileActions {

	public CloudMenuProvider(BaseListProvider listProvider) {
		super(listProvider);
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_file_cloud;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_file_cloud;
	}
}
