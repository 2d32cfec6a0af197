/*
 * Holds a cloud item's type, title, total size, modification date and entry count as plain
 * properties with no validation. GCloudItemProvider reads totalSize and modifiedDate for
 * subtitles. When entries are removed, it lowers count and totalSize of the first category and
 * then clamps both at zero itself.
 */
package obbetra.fehd.dataprovider.GCloud.model;

import java.util.Date;

public class CloudItemInfo {
	private int type;
	private String title;
	private long totalSize;
	private Date modifiedDate;
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
