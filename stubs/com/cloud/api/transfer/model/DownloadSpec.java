/*
 * Stands in for com.cloud.api.transfer.model.DownloadSpec of the app's backend transfer SDK
 * (served by no registry): which stored object to download: the bucket, and the object's key in it
 * (the app's TransferManager passes them as "topath" and "mime").
 */
package com.cloud.api.transfer.model;

public class DownloadSpec {

	public final String toPath;
	public final String key;

	public DownloadSpec(String toPath, String key) {
		this.toPath = toPath;
		this.key = key;
	}
}
