/*
 * Holds the fields of one received quick send file as plain getters and setters. QuickSendFile
 * wraps an instance and reads it on every call, so changes made here show up through that wrapper.
 * Size is kept as a string that QuickSendFile parses, and date as a nullable Long.
 */
package obbetra.fehd.dataprovider.quicksend;

import java.io.Serializable;

/**
 * quick send file info
 */
public class QuickSendFileInfo implements Serializable {
	// viewed
	public static int ID_SELECTED = 1;

	// not viewed yet
	public static int ID_NONE = 0;

	private String fileName;
	private String mime;
	private String size;
	private String fid;
	private Long date;
	private String from;
	private String selfUrl;
	/**
	 * Holds ID_NONE or ID_SELECTED; it starts at 0, which equals ID_NONE, so a new info counts as
	 * not viewed until it is set.
	 */
	private int download;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * mime has only a setter and is read nowhere but toString.
	 */
	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getSelfUrl() {
		return selfUrl;
	}

	public void setSelfUrl(String selfUrl) {
		this.selfUrl = selfUrl;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	@Override
	public String toString() {
		return "QuickSendReceiveFile [fileName=" + fileName + ", mime=" + mime
				+ ", size=" + size + ", fid=" + fid + ", date=" + date
				+ ", from=" + from + ", selfUrl=" + selfUrl + ", download="
				+ download + ", id=" + id + "]";
	}
}
