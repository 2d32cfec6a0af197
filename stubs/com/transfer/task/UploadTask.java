/*
 * Stands in for com.transfer.task.UploadTask of the app's backend transfer SDK (served by no
 * registry). The store is the local folder that the system property "stubs.cloudapi.root" names:
 * start() copies the file to "<toPath>/<key>" in it (toPath is the bucket, key the object's name),
 * telling the listener as bytes go, and returns once the copy has ended, as its callers expect
 * (they call it off the main thread and read the outcome right after). cancel(), from another
 * thread, stops it and removes the part written. A failure ends the task with a log line.
 */
package com.transfer.task;

import android.content.Context;
import android.util.Log;

import com.cloud.api.transfer.UploadClient;
import com.cloud.api.transfer.model.TransferRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import localdrive.LocalDrive;

public class UploadTask {

	private final String toPath;
	private final String key;
	private final File file;
	private final TransferRequest request = new TransferRequest();
	private UploadListener listener;
	private volatile boolean cancelled;

	public UploadTask(Context context, UploadClient client, String toPath, String key, File file) {
		this.toPath = toPath;
		this.key = key;
		this.file = file;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		cancelled = true;
	}

	public void start() {
		File target = null;
		try (InputStream in = new FileInputStream(file)) {
			target = new File(new File(LocalDrive.root("stubs.cloudapi.root"), toPath), key);
			final int total = (int) file.length();
			LocalDrive.write(in, target, bytes -> {
				if (cancelled) {
					throw new InterruptedIOException("upload cancelled");
				}
				if (listener != null) {
					listener.onProgress(request, bytes, total);
				}
			});
		} catch (IOException e) {
			Log.w("UploadTask", "upload of " + file + " failed", e);
			if (cancelled && target != null) {
				target.delete();
			}
		}
	}
}
