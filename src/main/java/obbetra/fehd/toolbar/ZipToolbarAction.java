/*
 * Adapts the file toolbar to a CachedFileProvider. Server type 5 gets the zip menu, no special
 * menu and an encoding picker, while other types get the cloud file menu and the base special
 * menu. Every click is still passed on to FileActions.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.R;
import obbetra.fehd.actions.EncodingListener;
import obbetra.fehd.actions.EncodingPicker;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.statistics.StatisticsManager;

public class ZipToolbarAction extends FileActions implements EncodingListener {
	private CachedFileProvider fileProvider;

	public ZipToolbarAction(CachedFileProvider fileProvider) {
		super(fileProvider);
		this.fileProvider = fileProvider;
	}

	@Override
	public int getPartialSelectedMenu() {
		return fileProvider.getServerType() == 5 ? R.menu.toolbar_zip
				: R.menu.toolbar_file_cloud;
	}

	@Override
	public int getAllSelectedMenu() {
		return fileProvider.getServerType() == 5 ? R.menu.toolbar_zip
				: R.menu.toolbar_file_cloud;
	}

	@Override
	public int getSpecialMenu() {
		return fileProvider.getServerType() == 5 ? 0
				: super.getSpecialMenu();
	}

	@Override
	public void onToolbarItemClick(int itemId) {

		if (fileProvider.getServerType() == 5) {
			switch (itemId) {

			case R.id.toolbar_zip_encode:

				StatisticsManager.recordFunUsage(fileProvider.getProviderType(), 73,
						1);

				// This object is the picker's listener, so the choice comes back through
				// onEncodingNameSelected.
				EncodingPicker.showEncodingDialog(fileProvider.getLister(),
						this);
				break;

			default:
				break;
			}
		}
		super.onToolbarItemClick(itemId);
	}

	@Override
	public void onEncodingNameSelected(String encodingName) {
		// The charset is a static field, so the choice applies to every CachedFileProvider, and
		// then the pages are refreshed.
		CachedFileProvider.defaultCharset = encodingName;
		fileProvider.getLister().refreshPages();
	}

}
