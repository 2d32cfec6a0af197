/*
 * Forwards upload byte counts to an optional CopyTask; without one, as with the single-argument
 * constructor, every call does nothing.
 */
package obbetra.fehd.dataprovider.cloud.boxnetV2;

import multipart.ProgressListener;

import obbetra.fehd.download.CopyTask;

public class UploadProgressListener implements ProgressListener {
	final BoxnetProvider provider;
	private CopyTask progressCallback;

	public UploadProgressListener(BoxnetProvider provider) {
		this.provider = provider;
		resetProgress(0);
	}

	public UploadProgressListener(BoxnetProvider provider,CopyTask progressCallback) {
		this.provider = provider;
		this.progressCallback = progressCallback;
		resetProgress(0);
	}

	@Override
	public void onTransffered(long transfferedBytes) {
		if (progressCallback != null) {
			progressCallback.setProgress((int) transfferedBytes);
		}
	}

	/**
	 * Sets the maximum and zeroes the progress; the constructors pass 0. Values are cast to int,
	 * so counts above Integer.MAX_VALUE do not fit.
	 */
	public void resetProgress(long maximum) {
		if (progressCallback != null) {
			progressCallback.setMax((int) maximum);
			progressCallback.setProgress(0);
		}
	}	
}
