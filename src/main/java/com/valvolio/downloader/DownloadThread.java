/*
 * Holds one byte range of a task: idFlag ties it to the task id, startTag and endTag bound the
 * range, and finishedBytes counts progress inside it. A resume restarts at startTag +
 * finishedBytes, and a range whose restart point is past endTag is treated as done.
 */
package com.valvolio.downloader;

public class DownloadThread {

	/**
	 * Together with idFlag, this selects the row that updateThreads rewrites.
	 */
	private int threadId; // 此任务线程号
	private String idFlag;// 此任务唯一标示
	private long startTag;// 此任务线程在文件中的起始断点
	private long endTag;// 此任务结束断点处
	private long finishedBytes;// 此任务线程完成的字节数

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int id) {
		this.threadId = id;
	}
	
	public String getIdFlag() {
		return idFlag;
	}

	public void setIdFlag(String flag) {
		this.idFlag = flag;
	}

	public long getStartTag() {
		return startTag;
	}

	public void setStartTag(long startTag) {
		this.startTag = startTag;
	}
	
	public long getEndTag() {
		return endTag;
	}

	public void setEndTag(long endTag) {
		this.endTag = endTag;
	}

	public long getFinishedBytes() {
		return finishedBytes;
	}

	public void setFinishedBytes(long finishedBytes) {
		this.finishedBytes = finishedBytes;
	}

	@Override
	public String toString() {
		return "DownloadThread [id=" + threadId + ", idFlag=" + idFlag + ", start_tag=" + startTag + ", end_tag=" + endTag
				+ ", finishedBytes=" + finishedBytes + "]";
	}

}
