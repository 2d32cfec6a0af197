/*
 * Fetches one folder listing from the server under the YandexDiskUtil class lock. When a response
 * arrives, it installs it in the provider, re-sorts it and caches it under the account URL and
 * path.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import java.util.concurrent.atomic.AtomicBoolean;

class LoadFolderThread extends Thread {
	final YandexDiskDataProvider provider;
	private final String cloudPath;
	private final AtomicBoolean done;
	

	LoadFolderThread(YandexDiskDataProvider provider, String cloudPath, AtomicBoolean done) {
		this.provider = provider;
		this.cloudPath = cloudPath;
		this.done=done;
	}
	@Override
	public void run() {
		synchronized (YandexDiskUtil.class) {
			String jsonString = YandexDiskUtil.fetchResourceInfo(cloudPath);
			// On a null response the provider keeps its previous listing and nothing is cached,
			// but done is still set so loadFromServer returns.
			if (jsonString != null) {
				provider.responseJson = jsonString;
				provider.parseFiles(provider.responseJson);
				provider.onDataChanged();
				provider.cacheStore.putCachedData(YandexDiskUtil.getAccount().getAccountUrl(),
						cloudPath, provider.responseJson);
			}
			done.set(true);
		}
	}

}
