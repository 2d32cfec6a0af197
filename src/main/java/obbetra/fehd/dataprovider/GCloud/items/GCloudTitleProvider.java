/*
 * Supplies both the title and the tab title of the cloud folder view from the folder name last
 * recorded by GCloudItemProvider, so both follow whichever instance counted last.
 */
package obbetra.fehd.dataprovider.GCloud.items;

public class GCloudTitleProvider extends BackupDataProvider {

	@Override
	public String getTitle() {
		return GCloudItemProvider.getCurrentFolderName();
	}

	@Override
	public String getTabTitle() {
		return GCloudItemProvider.getCurrentFolderName();
	}

	@Override
	public int getViewType() {
		return 0x315;
	}

}
