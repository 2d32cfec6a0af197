package obbetra.fehd.dataprovider.GCloud.model;

import java.util.ArrayList;

/**
 * Tree node for a cloud backup. children holds the nested entries shown when this entry is opened.
 */
public class CloudFileEntry extends CloudItem {

	private ArrayList<CloudFileEntry> children;
	private long size;
	private String path;
	private String name;
	private int versionCode;
	private String label;
	
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public ArrayList<CloudFileEntry> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<CloudFileEntry> children) {
		this.children = children;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * name and versionCode are this class's own fields. They are separate from the title and type
	 * held in CloudItemInfo.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
