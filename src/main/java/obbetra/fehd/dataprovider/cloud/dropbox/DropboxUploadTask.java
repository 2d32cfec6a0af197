/*
 * Uploads one file to Dropbox on a worker thread for DropboxProvider.accept, reporting failure
 * through a shared AtomicBoolean and waking the caller's SyncWaiter when done.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import com.dropbox.client2.exception.DropboxException;
import com.valvolio.java.task.SyncWaiter;

import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.download.CopyTask;

class DropboxUploadTask implements Runnable {

	final DropboxProvider owner;
	private final FileEntry source;
	private final FileEntry target;
	private final SyncWaiter progress;
	private final CopyTask listener;
	private final AtomicBoolean transferException;

	DropboxUploadTask(DropboxProvider owner, FileEntry source, FileEntry target, SyncWaiter waiter,
			CopyTask listener, AtomicBoolean transferException) {
		super();
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.progress = waiter;
		this.listener = listener;
		this.transferException = transferException;
	}

	@Override
	public void run() {
		// The file is written at source's full path plus "/" plus target's name, with bytes and
		// length taken from target; accept passes the destination folder as source.
		try {
			DropboxClient.getApi().putFileOverwrite(source.getFullPath() + "/" + target.getName(), 
					new DropboxDownloadStream(owner, target.openInputStream(), progress), 
					target.getLength(), new UploadProgressListener(owner, listener));
		} catch (DropboxException e) {
			transferException.set(true);
		}
		// Runs after both a success and a DropboxException, so the waiting caller is released in
		// either case.
		progress.wakeUp();
	}
}
