/*
 * Holds one folder of videos: its MediaStore bucket id and name, the files found in it, and the
 * visit stamp used for sorting.
 */
package obbetra.fehd.dataprovider.video;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.dataprovider.FileEntry;

public class VideoBucket {
	public String bucketId;
	public String bucketName;
	public List<FileEntry> entries;
	public StampedId stamp;

	/**
	 * A bucket always starts with one entry, so it is never empty when created.
	 */
	public VideoBucket(String bucketId, String bucketName, FileEntry entry, StampedId stamp) {
		super();
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.entries = new ArrayList<FileEntry>();
		this.stamp = stamp;
		entries.add(entry);
	}

	public void addEntry(FileEntry entry) {
		entries.add(entry);
	}

	public void removeEntry(FileEntry entry) {
		if (entries.contains(entry)) {
			entries.remove(entry);
		}
	}

	/**
	 * The new entry is appended before the old one is removed, so the replacement moves to the end
	 * of the list.
	 */
	public void replaceEntry(FileEntry oldEntry, FileEntry newEntry) {
		addEntry(newEntry);
		removeEntry(oldEntry);
	}
}
