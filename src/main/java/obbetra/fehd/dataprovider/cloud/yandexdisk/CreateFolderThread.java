/*
 * Creates a folder on the server in the background, then adds it to the provider's listing JSON
 * and stores that JSON in the cache, so the folder shows without a reload. Every step, including
 * setting done, happens inside the YandexDiskUtil class lock, which keeps other worker threads out
 * until the cache is written.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import java.util.concurrent.atomic.AtomicBoolean;

class CreateFolderThread extends Thread {
	final YandexDiskLogicFile file;
	private final String parentPath;
	private final String threadNewName;
	private final int type;
	private final AtomicBoolean done;

	CreateFolderThread(YandexDiskLogicFile yandexDiskLogicFile, String parentPath,
			String threadNewName, int type, AtomicBoolean done) {
		this.file = yandexDiskLogicFile;
		this.parentPath = parentPath;
		this.threadNewName = threadNewName;
		this.type = type;
		this.done=done;
	}

	@Override
	public void run() {
		synchronized (YandexDiskUtil.class) {
			file.provider.ensureClient();
			YandexDiskUtil.createFolder(
					file.provider.withTrailingSlash(parentPath) + threadNewName, type);
			// The folder path is built from the slashed parent plus the name, e.g. parentPath
			// /docs and name new give disk:/docs/new.
			String jString = file.provider.addFolderToJson(
					file.provider.withTrailingSlash(parentPath), threadNewName);
			file.provider.cacheStore.updateCachedData(YandexDiskUtil.getAccount().getAccountUrl(),
					file.getFullPath(), jString);
			done.set(true);
		}
	}

}
