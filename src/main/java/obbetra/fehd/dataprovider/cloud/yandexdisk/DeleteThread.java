/*
 * Deletes one entry on the server under the YandexDiskUtil class lock and removes it from the
 * provider's listing JSON. It stores that JSON under the parent folder's cache key, then sets done
 * for delete().
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import java.util.concurrent.atomic.AtomicBoolean;

class DeleteThread extends Thread {
	final YandexDiskLogicFile file;
	private final AtomicBoolean done;

	DeleteThread(YandexDiskLogicFile yandexDiskLogicFile, AtomicBoolean done) {
		this.file = yandexDiskLogicFile;
		this.done=done;
	}
	@Override
	public void run() {
		synchronized (YandexDiskUtil.class) {
			file.provider.ensureClient();
			YandexDiskUtil.delete(file.getFullPath(), false);
			String jString = file.provider.removeFromJson(file.getFullPath());
			// For example, /docs/a.txt gives the parent key /docs, and /a.txt gives an empty
			// string, which rootIfEmpty turns into /.
			file.provider.cacheStore.updateCachedData(YandexDiskUtil.getAccount().getAccountUrl(),
					file.provider.rootIfEmpty(file.getFullPath().substring(0, file.getFullPath().lastIndexOf("/"))),
					jString);
			done.set(true);
		}
	}

}
