package com.sybedor.openapi.model;

import java.util.Date;
import java.util.List;

/**
 * A file or folder of the drive. type is "file" or "folder"; files holds a folder's children when
 * they were asked for.
 */
public class SybedorFile {
	public String path;
	public String name;
	public String type;
	public long size;
	public Date modify_time;
	public List<SybedorFile> files;

	/** "/a/b" gives "/a"; a top-level entry gives "/". */
	public String parentPath() {
		int slash = path.lastIndexOf('/');
		return slash <= 0 ? "/" : path.substring(0, slash);
	}
}
