/*
 * Wraps an InputStream and passes every read, skip, mark and reset straight through to it, so that
 * closing the stream also wakes the SyncWaiter it was given. DropboxUploadTask hands it to the
 * Dropbox upload call, so the waiter is woken whenever that consumer closes the stream.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import com.valvolio.java.task.SyncWaiter;

import java.io.IOException;
import java.io.InputStream;

public class DropboxDownloadStream extends InputStream {

	final DropboxProvider owner;
	private InputStream inputStream;
	private SyncWaiter progress;

	public DropboxDownloadStream(DropboxProvider owner, InputStream inputStream, SyncWaiter progress) {
		super();
		this.owner = owner;
		this.inputStream = inputStream;
		this.progress = progress;
	}

	@Override
	public int read() throws IOException {
		return inputStream.read();
	}

	@Override
	public int available() throws IOException {
		return inputStream.available();
	}

	/**
	 * Closes the wrapped stream first, then wakes the waiter; if the inner close throws, wakeUp is
	 * not reached.
	 */
	@Override
	public void close() throws IOException {
		inputStream.close();
		progress.wakeUp();
	}

	@Override
	public void mark(int readLimit) {
		inputStream.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return inputStream.markSupported();
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		return inputStream.read(buffer, byteOffset, byteCount);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return inputStream.read(buffer);
	}

	@Override
	public synchronized void reset() throws IOException {
		inputStream.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return inputStream.skip(byteCount);
	}
}
