package obbetra.fehd.dataprovider.cloud.gdrive;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileDataProvider;

/**
 * Gives the provider of the page shown now.
 */
class FileDataProviderProxy {

	static FileDataProvider getCurrentProvider() {
		return FileLister.getInstance().getCurrentProvider();
	}
}
