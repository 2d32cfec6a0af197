/*
 * A plain mutable record for one apk entry: title, icon path, description, extra text, size, time,
 * flags, a checked mark, a path and an index. Each of these is set through its own setter, and
 * most can be read back through a getter. Nothing here checks values or ties one field to another.
 */
package obbetra.fehd.dataprovider.apk;

/**
 * Holds the details of one apk entry.
 */
public class ApkInfo {
	private String title = "";
	private String iconPath = "";
	private String description = "";
	private String extra = "";
	private long size = 0;
	private boolean checked = false;
	private String path = "";
	private long time;
	private int flags;
	/**
	 * Starts at -1 and stays there until setIndex is called, while time and flags get Java's
	 * default of 0. The field is package-private, so classes in this package can also read it
	 * directly.
	 */
	int index = -1;
	
	public void setPath(String path){
		this.path = path;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String skin) {
		this.extra = skin;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}


	public void setChecked(boolean checked){
		this.checked = checked;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
