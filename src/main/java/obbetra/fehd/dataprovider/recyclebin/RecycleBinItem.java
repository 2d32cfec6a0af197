/*
 * Holds one recycle-bin row as loaded from the table; it is set only in the constructor and has no
 * setters.
 */
package obbetra.fehd.dataprovider.recyclebin;

import java.util.Date;

public class RecycleBinItem {
	
	private String uuid;
	private String filePath;
	private String fileName;
	private int fileType;
	private Date deleteTime;
	private String recycleBinPath;
	private long fileSize;

	/**
	 * fileType 1 marks a directory for the adapters; recycleBinPath is where the file now lives,
	 * and filePath is its location before it was moved.
	 */
	public RecycleBinItem(String uuid,String filePath,String fileName,int fileType,Date deleteTime,String recycleBinPath,long fileSize) {
		this.uuid = uuid;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileType = fileType;
		this.deleteTime = deleteTime;
		this.recycleBinPath = recycleBinPath;
		this.fileSize = fileSize;
	}
	
	public String getUuid() {
		return uuid;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public String getRecycleBinPath() {
		return recycleBinPath;
	}

	public long getFileSize() {
		return fileSize;
	}
	
}
