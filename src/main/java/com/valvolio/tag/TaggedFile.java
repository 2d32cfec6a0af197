package com.valvolio.tag;

import java.util.Date;

/**
 * One tagged-file row: the file's name and path under a tag.
 */
public class TaggedFile {

	private String name;
	private String path;

	public TaggedFile(int id, String name, String path, Date addDate, int type, int tagId) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
