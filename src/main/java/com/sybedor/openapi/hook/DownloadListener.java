package com.sybedor.openapi.hook;

/**
 * Told the bytes received so far during a download; total is -1 when the server gives no length.
 */
public interface DownloadListener {
	void onDownloadProgress(long received, long total);
}
