/*
 * Builds the shared file searcher in the background. Devices above 256 MB get the searcher type
 * from settings and others get type 2. The thread then opens the searcher, indexes every storage
 * root, marks FileCatalog as loaded and starts the media scan.
 */
package obbetra.fehd;

import java.io.File;
import java.util.List;

import obbetra.fehd.search.SearcherFactory;
import obbetra.fehd.settings.SettingsStore;

class CacheLoaderThread extends Thread {
	private final SettingsStore settings;
	
	CacheLoaderThread(SettingsStore settings) {
		this.settings = settings;
	}
	
	@Override
	public void run() {
		try {
			if (FileCatalog.isHighMemoryDevice()) {
				FileCatalog.cacheStore = SearcherFactory.create(
						settings.getRetrievalSetting());
			} else {
				FileCatalog.cacheStore = SearcherFactory.create(2);
			}
			
			FileCatalog.cacheStore.open();
			List<File> roots = FileCatalog.listStorageRoots();
			for (File sdcard : roots) {
				FileCatalog.cacheStore.indexDirectory(sdcard);
			}
			
			FileCatalog.loaded.set(true);
			
			FileCatalog.scheduleMediaScan();
			
		} catch (Throwable t) {
			// Any failure, even an Error, lands here. The code saves type 2 in settings, so the
			// next load on a high-memory device also reads type 2, and retries the same steps with
			// it.
			try {
				settings.setRetrievalSetting(2);
				FileCatalog.cacheStore = SearcherFactory.create(2);
				FileCatalog.cacheStore.open();

				List<File> roots = FileCatalog.listStorageRoots();
				for (File sdcard : roots) {
					FileCatalog.cacheStore.indexDirectory(sdcard);
				}
				
				FileCatalog.loaded.set(true);
				
				FileCatalog.scheduleMediaScan();
				
			} catch (Exception e) {
				e.printStackTrace();
				// This is set even after the retry fails, so threads polling in
				// FileCatalog.awaitLoaded stop waiting.
				FileCatalog.loaded.set(true);
			}
		}
	}
}
