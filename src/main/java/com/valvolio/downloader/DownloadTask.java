/*
 * Mutable holder for one download's state, filled by runDownload and DownloadDatabase, with one
 * field per download_main column. The state values set in the shown code are 1 when cancelled, 2
 * when complete, 4 on error and 7 when a range fails.
 */
package com.valvolio.downloader;

public class DownloadTask {

	private String taskId; // 任务唯一ID
	private String url; // 任务URL
	private String fileName; // 文件名称
	private String savePath; // 本地存储路径
	private long totalSize;// 文件总大小
	private long finishSize;// 已下载完成的文件大小
	/**
	 * Milliseconds from System.currentTimeMillis, stamped on each state change and again at
	 * completion.
	 */
	private long downloadedTime;
	private int state;// 任务状态，2：下载完成
	private int threadNum;// 任务的总线程数
	private String fileMd5;
	private int finished;// 此任务是否完成下载，0:未下载完成，2已下载完成


	public String getId() {
		return taskId;
	}

	public void setId(String id) {
		taskId = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String path) {
		savePath = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long size) {
		this.totalSize = size;
	}

	public long getFinishSize() {
		return finishSize;
	}

	public void setFinishSize(long size) {
		this.finishSize = size;
	}
	
	public long getDownloadedTime() {
		return downloadedTime;
	}

	public void setDownloadedTime(long time) {
		this.downloadedTime = time;
	}
	
	public int getThreadNum() {
		return threadNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setThreadNum(int num) {
		this.threadNum = num;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String md5) {
		this.fileMd5 = md5;
	}

	/**
	 * Returns an int rather than a boolean: 0 or 2 as written by the loaders and runDownload, and
	 * stored as-is in isFinished.
	 */
	public int isFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	
}
