/*
 * Forwards Dropbox transfer progress to a copy task's progress display. The maximum is set from
 * the first report's total, and each report then sets the current byte count.
 */
package obbetra.fehd.dataprovider.cloud.dropbox;

import com.dropbox.client2.ProgressListener;

import obbetra.fehd.download.CopyTask;

class UploadProgressListener extends ProgressListener {

	final DropboxProvider owner;
	private CopyTask listener = null;
	private boolean done = false;

	public UploadProgressListener(final DropboxProvider owner,
			final CopyTask listener) {
		this.owner = owner;
		this.listener = listener;

		if (this.listener != null) {
			this.listener.setProgressStyle(1);
		}
	}

	@Override
	public void onProgress(long bytes, long total) {
		if (this.listener != null) {
			if (!done)
			{
				// Both casts to int wrap for byte counts above Integer.MAX_VALUE.
				this.listener.setMax((int) total);
				done = true;
			}
			this.listener.setProgress((int) bytes);
		}

	}

}
