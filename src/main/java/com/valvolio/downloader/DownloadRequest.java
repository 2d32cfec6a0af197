package com.valvolio.downloader;

import java.io.Serializable;

/**
 * One download to queue in DownloaderService. It travels in the service intent's "data" extra.
 */
public class DownloadRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The slot game's package file; its download is counted as a game install. */
	private static final String GAME_APK = "slotrush.apk";

	final String fileName;
	final String url;
	int threadCount = 0;
	long lastModified = 0;
	boolean autoStart = false;
	boolean notify = false;
	/** Passed to DownloadTaskListener as its mode; 1 fetches the market id when done. */
	int mode = 0;
	/** Fetch with a single connection instead of byte ranges. */
	boolean singleThread = false;

	/**
	 * A null or empty file name is taken from the URL.
	 */
	public DownloadRequest(String fileName, String url) {
		this.fileName = fileName;
		this.url = url;
	}

	/** Counts of zero or less keep the download setting. */
	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	/** Time to give the saved file, in milliseconds; 0 keeps the download time. */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/** Starts the download even when the download setting limits it to Wi-Fi. */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	/** Shows a toast when the download is queued. */
	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setType(int type) {
		setMode(type);
	}

	public void setFlag(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public void setEnabled(boolean singleThread) {
		setFlag(singleThread);
	}

	public boolean isGameDownload() {
		return url != null && url.endsWith(GAME_APK);
	}
}
