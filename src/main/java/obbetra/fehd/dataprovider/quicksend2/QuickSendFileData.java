/*
 * Carries the fields of one sent Quick Send file: ID, name, MIME type, size, sender file ID, send
 * time and download URL. QuickSendFileItem wraps it as a FileEntry and reads it through these
 * accessors.
 */
package obbetra.fehd.dataprovider.quicksend2;

public class QuickSendFileData {

	/**
	 * ID
	 */
	private String id;
	
	/**
	 * 文件名
	 */
	private String fileName;
	
	/**
	 * 文件类型
	 */
	private String mime;
	
	/**
	 * 文件大小
	 */
	private String size;
	
	/**
	 * 发送方文件ID
	 */
	private String fid;
	
	/**
	 * 发送时间
	 */
	private Long date;
	
	/**
	 * 从服务端获取文件的URL
	 */
	private String selfUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	/**
	 * Size is held as decimal text; QuickSendFileItem parses it with Long.parseLong and treats
	 * null or empty as 0.
	 */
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

	/**
	 * Boxed and may be null; QuickSendFileItem maps null to 0.
	 */
	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	/**
	 * Serves as the download URL and as the entry's full path.
	 */
	public String getSelfUrl() {
		return selfUrl;
	}

	public void setSelfUrl(String selfUrl) {
		this.selfUrl = selfUrl;
	}

	@Override
	public String toString() {
		return "QuickSendFile [fileName=" + fileName + ", mime=" + mime + ", size=" + size + ", id=" + id
				+ ", fid=" + fid + ", date=" + date + ", selfUrl=" + selfUrl + "]";
	}
}
