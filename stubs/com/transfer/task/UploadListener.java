/*
 * Stands in for com.transfer.task.UploadListener of the app's backend transfer SDK (served by no
 * registry): told the bytes sent so far and the total while an UploadTask runs.
 */
package com.transfer.task;

import com.cloud.api.transfer.model.TransferRequest;

public interface UploadListener {

	void onProgress(TransferRequest request, long bytesSent, int totalBytes);
}
