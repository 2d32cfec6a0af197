package com.sybedor.openapi.hook;

/**
 * Told the bytes sent so far during an upload.
 */
public interface UploadListener {
	void onUploadProgress(long sent, long total);
}
