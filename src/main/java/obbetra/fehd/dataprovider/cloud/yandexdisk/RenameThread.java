/*
 * Moves an entry from oldPath to newPath on the server under the YandexDiskUtil class lock. It
 * then renames the matching cached paths under the entry's parent folder key and sets done for
 * renameTo.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import java.util.concurrent.atomic.AtomicBoolean;

class RenameThread extends Thread {
	final YandexDiskLogicFile file;
	private final String oldPath;
	private final String newPath;
	private final AtomicBoolean done;

	RenameThread(YandexDiskLogicFile yandexDiskLogicFile, String oldPath, String newPath, AtomicBoolean done) {
		this.file = yandexDiskLogicFile;
		this.oldPath = oldPath;
		this.newPath = newPath;
		this.done=done;
	}
	@Override
	public void run() {
		synchronized (YandexDiskUtil.class) {
			file.provider.ensureClient();
			YandexDiskUtil.move(oldPath,newPath, false);
			// The parent key comes from the entry's own path, which is still the old one, e.g.
			// /docs/a.txt gives /docs; an empty result becomes /.
			file.provider.cacheStore.renameCachedPaths(YandexDiskUtil.getAccount().getAccountUrl(),
					file.provider.rootIfEmpty(file.getFullPath().substring(0, file.getFullPath().lastIndexOf("/"))),
					oldPath, newPath);
			done.set(true);
		}
	}

}
