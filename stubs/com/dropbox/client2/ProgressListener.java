/*
 * Stands in for com.dropbox.client2.ProgressListener of the Dropbox Android SDK v1 (not on Maven
 * Central): told the bytes sent so far and the total while DropboxAPI.putFileOverwrite writes.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);
}
