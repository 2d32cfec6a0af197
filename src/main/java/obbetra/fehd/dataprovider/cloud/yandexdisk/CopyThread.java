/*
 * Runs a server-side copy of a set of entries away from the calling thread. It holds the
 * YandexDiskUtil class lock while copyFilesImpl runs with remove false, then sets the shared done
 * flag that canCopy spins on.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.download.CopyTask;

class CopyThread extends Thread {
	final YandexDiskDataProvider provider;
	private final Set files;
	private final FileEntry targetPath;
	private final CopyTask listener;
	private final AtomicBoolean done;

	CopyThread(YandexDiskDataProvider provider, Set files, FileEntry targetPath, CopyTask listener, AtomicBoolean done) {
		this.provider = provider;
		this.files = files;
		this.targetPath = targetPath;
		this.listener = listener;
		this.done=done;
	}

	@Override
	public void run() {
		synchronized (YandexDiskUtil.class) {
			provider.copyFilesImpl(files, targetPath, listener, false);
		}
		// Set after the lock is released, so the lock is already free when canCopy stops waiting.
		done.set(true);
	}

}
