/*
 * Stands in for com.microsoft.live.LiveDownloadOperation of the Live SDK for Android (not on Maven
 * Central): the content of a downloaded file.
 */
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {

	private final InputStream stream;

	LiveDownloadOperation(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getStream() {
		return stream;
	}
}
