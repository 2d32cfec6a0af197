/*
 * Once the index is built, this fills FileCatalog's parked category lists and records video and
 * audio stats; any exception stops the remaining steps.
 */
package obbetra.fehd;

class CacheScanRunnable implements Runnable {
	@Override
	public void run() {
		try {
			FileCatalog.cachedFirstList = FileCatalog.loadFirstCategory();
			FileCatalog.cachedSecondList = FileCatalog.loadSecondCategory();
			// The ebook-count loader fills cachedFourthList and the office loader fills
			// cachedThirdList, matching how takeCachedList reads them back.
			FileCatalog.cachedFourthList = FileCatalog.loadThirdCategory();
			FileCatalog.cachedThirdList = FileCatalog.loadFourthCategory();
			FileCatalog.cachedFileList = FileCatalog.loadFileCategory();
			FileCatalog.scanVideos();
			FileCatalog.scanAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
