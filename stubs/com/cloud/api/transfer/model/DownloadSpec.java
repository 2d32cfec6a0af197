/*
 * Stands in for com.cloud.api.transfer.model.DownloadSpec of the app's backend transfer SDK
 * (served by no registry): which stored object to download, and its MIME type.
 */
package com.cloud.api.transfer.model;

public class DownloadSpec {

	public final String path;
	public final String mime;

	public DownloadSpec(String path, String mime) {
		this.path = path;
		this.mime = mime;
	}
}
