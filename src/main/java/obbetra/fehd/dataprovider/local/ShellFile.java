/*
 * Describes one filesystem entry as seen by "ls -l -a" run through the root shell, and performs
 * mkdir, mv and rm -r on it through the same shell. Entries come from three places: parseLine,
 * which picks a short or long column layout; getRoot, a synthetic "/"; and newChild, an unresolved
 * entry (isValid false) for a path that may not exist yet. fromFile and fromPath find a single
 * entry by listing it or its parent, and listFiles lists a directory's children. Every path passed
 * to the shell is single-quoted by quote.
 */
package obbetra.fehd.dataprovider.local;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.helper.RootHelper;
import obbetra.fehd.helper.RootShell;

public class ShellFile {

	/**
	 * typeCode values, taken from the first character of the mode string. They share numbers with
	 * the fileType constants below, so they may only be compared with the typeCode field.
	 */
	public static final int TYPE_BLOCK = 0;
	public static final int TYPE_CHAR = 1;
	public static final int TYPE_FORK = 2;
	public static final int TYPE_PIPE = 3;
	public static final int TYPE_REGULAR = 99;
	/**
	 * fileType values. TYPE_FILE equals TYPE_BLOCK (0), so a fileType must never be checked
	 * against a typeCode constant.
	 */
	public static final int TYPE_FILE = 0;
	public static final int TYPE_DIR = 1;
	public static final int TYPE_LINK = 2;
	public static final int TYPE_UNIN = 100;
	private boolean valid;
	private String name;
	private String permissions;
	private String fullPath;
	private String owner;
	private String group;
	private String linkTarget;
	private long modifiedTime;
	private long size;
	private int fileType;
	private int typeCode;
	private String parentPath;
	private boolean symlink;
	private File file;

	/**
	 * Builds fullPath from the parent path and the name. Parent "/" with name "/" gives "/",
	 * parent "/" with name "etc" gives "/etc", and parent "/system" with name "bin" gives
	 * "/system/bin". The entry counts as a symlink exactly when linkTarget is non-null.
	 */
	private ShellFile(String name, String permissions, String owner,
			String group, String parentPath, String linkTarget, long size,
			int fileType, int typeCode, long modifiedTime) {
		this.name = name;
		this.permissions = permissions;
		this.owner = owner;
		this.group = group;
		this.linkTarget = linkTarget;
		this.modifiedTime = modifiedTime;
		this.size = size;
		this.fileType = fileType;
		this.typeCode = typeCode;
		this.parentPath = parentPath;
		if (parentPath.equals(File.separator)) {
			if (name.equals(File.separator)) {
				this.fullPath = File.separator;
			} else {
				this.fullPath = File.separator + name;
			}
		} else {
			this.fullPath = parentPath + File.separator + name;
		}
		this.file = new File(this.fullPath);
		this.valid = true;
		if (linkTarget != null) {
			this.symlink = true;
		} else {
			this.symlink = false;
		}
	}

	/**
	 * The unresolved-child constructor sets no File, permissions or size, so getFile returns null.
	 * Its fileType is left at 0, which reads as TYPE_FILE.
	 */
	private ShellFile(ShellFile parent, String newName) {
		this.valid = false;
		this.symlink = false;
		this.name = newName;
		this.parentPath = parent.getFullPath();
		this.fullPath = PathUtils.joinPath(this.parentPath, this.name);
	}

	public boolean isValid() {
		return this.valid;
	}

	public long getSize() {
		return this.size;
	}

	public String getName() {
		return this.name;
	}

	public String getPermissions() {
		return this.permissions;
	}

	public String getFullPath() {
		return fullPath;
	}

	public File getFile() {
		return this.file;
	}

	public int getFileType() {
		return this.fileType;
	}

	public int getTypeCode() {
		return this.typeCode;
	}

	public long getModifiedTime() {
		return this.modifiedTime;
	}

	public String getOwner() {
		return this.owner;
	}

	public String getGroup() {
		return this.group;
	}

	public boolean isSymlink() {
		return this.symlink;
	}

	public String getParentPath() {
		return this.parentPath;
	}

	public String getLinkTarget() {
		return this.linkTarget;
	}

	public static ShellFile getRoot() {
		return new ShellFile(File.separator, "rwxrwxrwx", "root", "root",
				File.separator, null, 0, TYPE_DIR, TYPE_REGULAR, 0);
	}

	public static ShellFile newChild(ShellFile parent, String name) {
		return new ShellFile(parent, name);
	}

	// Wraps a value in single quotes for the root shell, escaping embedded quotes
	private static String quote(String value) {
		// For example, it's becomes 'it'\''s': the quote is closed, an escaped quote is added, and
		// a new quote is opened.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Returns true without running anything when the path already exists and is readable. Only an
	 * unresolved entry issues mkdir; a resolved entry whose path is missing or unreadable returns
	 * false. A negative exit code still counts as success when stderr mentions "exists".
	 */
	public boolean makeDirectory() {
		boolean b = true;
		String child = PathUtils.joinPath(this.parentPath, this.name);
		File newFolder = new File(child);
		if (!newFolder.canRead() || !newFolder.exists()) {
			if (!this.valid) {
				String command = "mkdir " + quote(child);
				StringBuffer error = new StringBuffer();
				StringBuffer stream = new StringBuffer();
				int exitCode = RootShell.getInstance()
						.runCommandWithStreams(command, stream, error);
				if (exitCode < 0) {
					if (!error.toString().contains("exists"))
						b = false;
				}
			} else {
				b = false;
			}
		}
		return b;
	}

	public boolean createChild(String name) {
		return new ShellFile(this, name).makeDirectory();
	}

	/**
	 * Works only on resolved entries. On success, name and fullPath follow the new path, so
	 * "/sdcard/b.txt" gives the name "b.txt", while parentPath and file keep their previous
	 * values.
	 */
	public boolean renameTo(String newpath) {
		boolean b = false;
		if (this.valid) {
			String command = "mv " + quote(this.fullPath) + " " + quote(newpath);
			int exitCode = RootShell.getInstance().runCommand(command, null);
			if (exitCode >= 0) {
				b = true;
				File newFile = new File(newpath);
				this.name = newFile.getName();
				this.fullPath = newFile.getPath();
			}
		}
		return b;
	}

	/**
	 * An unresolved entry returns true without running a command, and symlinks are refused. A
	 * successful rm -r marks the entry invalid, so calling delete again returns true without
	 * running rm.
	 */
	public boolean delete() {
		boolean result = true;
		if (this.valid) {
			if (this.symlink)
				result = false;
			else if (!RootHelper.execute("rm -r " + quote(this.fullPath)))
				result = false;
			else
				this.valid = false;
		}
		return result;
	}

	/**
	 * Plain files and a failed command return null, while an empty directory returns an empty
	 * array. Each output line is parsed relative to this path; blank and "total" lines parse to
	 * null, and the "." and ".." entries are dropped.
	 */
	public ShellFile[] listFiles() {
		if (this.fileType == TYPE_FILE)
			return null;

		StringBuffer sb = new StringBuffer();
		String command = "ls -l -a " + quote(this.fullPath);
		int ret = RootShell.getInstance().runCommand(command, sb);

		if (ret < 0 || sb == null)
			return null;

		command = new String(sb);
		String[] dirEntries = command.split("\n");

		if (dirEntries == null)
			return null;

		List<ShellFile> dirEntryList = new ArrayList<ShellFile>();

		for (int i = 0; i < dirEntries.length; i++) {

			ShellFile newFile = parseLine(dirEntries[i], this.fullPath);
			if (newFile != null) {
				String name = newFile.getName();
				if (!name.equals(".") && !name.equals(".."))
					dirEntryList.add(newFile);
			}
		}
		return dirEntryList.toArray(new ShellFile[dirEntryList
				.size()]);

	}

	/**
	 * For a regular file, the file itself is listed and its name, path and File are overwritten
	 * from the argument, because ls prints the path as it was given. For anything else, the parent
	 * is listed and the entry is matched by name, since listing a directory would show its
	 * contents. The result is null when nothing is found or the shell fails.
	 */
	public static ShellFile fromFile(File file) {
		ShellFile e = null;
		if (file.isFile()) {
			StringBuffer sb = new StringBuffer();
			String command = "ls -l -a " + quote(file.getPath());
			int ret = RootShell.getInstance().runCommand(command, sb);
			if (ret < 0 || sb == null) {
				e = null;
			} else {
				command = new String(sb);
				e = parseLine(command, file.getParent());
				if (e != null) {
					e.name = file.getName();
					e.fullPath = file.getPath();
					e.file = file;
				}
			}
		} else {
			String parentPath = file.getPath().equals(File.separator) ? File.separator
					: file.getParent();
			String[] entries = runListing(parentPath);
			if (entries != null && entries.length != 0) {
				ShellFile[] files;
				if (file.getPath().equals(File.separator))
					files = parseEntries(entries, File.separator);
				else
					files = parseEntries(entries, file.getParent());
				for (ShellFile child : files) {
					if (child.getName().equals(file.getName())) {
						return child;
					}
				}
			}
		}
		return e;
	}

	public static ShellFile fromPath(String path) {
		File file = new File(path);
		ShellFile result = null;
		// "/" has no parent to list, so it gets the synthetic root entry.
		if (path.equals(File.separator))
			result = getRoot();
		else
			result = fromFile(file);
		return result;
	}

	/**
	 * Returns the listed child with a matching name, or an unresolved placeholder when the listing
	 * worked but no name matched. It returns null for a plain-file parent or a failed listing.
	 */
	public static ShellFile findChild(ShellFile parent, String name) {
		ShellFile entryX = null;
		if (parent.getFileType() == TYPE_FILE)
			return entryX;
		ShellFile[] entryY = parent.listFiles();
		if (entryY != null) {
			for (ShellFile entryZ : entryY) {
				if (entryZ.getName().equals(name)) {
					return entryZ;
				}
			}
			return new ShellFile(parent, name);
		}
		return entryX;
	}

	/**
	 * Returns null for null or empty input. Otherwise it parses every line against parentPath,
	 * drops "." and "..", and logs each accepted entry at verbose level.
	 */
	public static ShellFile[] parseEntries(String[] dirEntries, String parentPath) {
		if (dirEntries == null || dirEntries.length == 0)
			return null;
		List<ShellFile> entries = new ArrayList<ShellFile>();
		for (int i = 0; i < dirEntries.length; i++) {
			if (i == 8) {
				Log.v("Root Execute", "Step here");
			}
			ShellFile e = parseLine(dirEntries[i], parentPath);
			if (e != null && !e.getName().equals(".") && !e.getName().equals("..")) {
				Log.v("Root Execute", "Process " + e.getName() + " Index " + i);
				entries.add(e);
			}
		}
		return entries.toArray(new ShellFile[entries.size()]);

	}

	/**
	 * Returns the raw output lines, or null when the shell reports a negative exit code.
	 */
	public static String[] runListing(String filePath) {
		StringBuffer sb = new StringBuffer();
		String command = "ls -l -a " + quote(filePath);
		int ret = RootShell.getInstance().runCommand(command, sb);
		String[] bufferList = null;
		if (ret < 0 || sb == null)
			bufferList = null;
		else {
			command = new String(sb);
			bufferList = command.split("\n");
		}
		return bufferList;
	}

	/**
	 * A numeric second field selects the short format; otherwise the long format is used. Returns
	 * null for an empty line and for the "total 16" line that "ls -l" prints first.
	 */
	public static ShellFile parseLine(String line, String parentPath) {
		ShellFile result = null;
		if (!TextUtils.isEmpty(line) && !line.startsWith("total ")) {
			String[] dirDescriptor = line.split("[ ]+");
			if (dirDescriptor != null) {
				try {
					// The value is only tested here. A numeric second column, such as a link
					// count, selects the short layout.
					Integer.valueOf(dirDescriptor[1]);
					result = parseShortFormat(dirDescriptor, parentPath);
				} catch (NumberFormatException e) {
					result = parseLongFormat(dirDescriptor, parentPath);
				}
			}
		}
		return result;
	}

	/**
	 * Reads the columns mode, owner and group, then for regular files size, date and time, then
	 * the name; directories, links and device entries have no size column. Name tokens are joined
	 * with single spaces up to "->", so "x -> /y" gives the name "x" and the link target "/y".
	 * Multiple spaces inside a name collapse to one. A date that doesn't parse leaves modifiedTime
	 * at 0.
	 */
	public static ShellFile parseLongFormat(String[] dirDescriptor,
			String parentPath) {
		long size = 0;
		char typeIndicateChar = dirDescriptor[0].charAt(0);
		int fileType = fileTypeOf(typeIndicateChar);
		int typeCode = typeCodeOf(typeIndicateChar);
		String permissions = dirDescriptor[0].substring(1);
		String owner = dirDescriptor[1];
		String group = dirDescriptor[2];
		String linkTarget = null;
		int ptr = 0;
		String strDate = "1970-01-01 08:00";
		switch (typeCode) {
		case TYPE_REGULAR:
			switch (fileType) {
			case TYPE_FILE:
				size = Long.valueOf(dirDescriptor[3]);
				strDate = dirDescriptor[4] + " " + dirDescriptor[5];
				ptr = 6;
				linkTarget = null;
				break;
			case TYPE_DIR:
				strDate = dirDescriptor[3] + " " + dirDescriptor[4];
				ptr = 5;
				linkTarget = null;
				break;
			case TYPE_LINK:
				linkTarget = dirDescriptor[dirDescriptor.length - 1];
				strDate = dirDescriptor[3] + " " + dirDescriptor[4];
				ptr = 5;
				break;
			}
			break;
		case TYPE_BLOCK:
		case TYPE_CHAR:
		case TYPE_FORK:
		case TYPE_PIPE:
		default:
			strDate = dirDescriptor[3] + " " + dirDescriptor[4];
			ptr = 5;
			linkTarget = null;
			break;
		}
		String name = dirDescriptor[ptr++];
		while (ptr < dirDescriptor.length) {
			if (dirDescriptor[ptr].equals("->"))
				break;
			name += " " + dirDescriptor[ptr++];
		}
		// The date is parsed in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ShellFile e;
		try {
			e = new ShellFile(name, permissions, owner, group, parentPath,
					linkTarget, size, fileType, typeCode, sdf.parse(strDate)
							.getTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
			e = new ShellFile(name, permissions, owner, group, parentPath,
					linkTarget, size, fileType, typeCode, 0);
		}
		return e;
	}

	/**
	 * When the third column is also numeric, the line is handed to parseLongFormat. Otherwise
	 * owner and group are read from indices 2 and 3, and size from index 4 for regular files.
	 * modifiedTime always comes from the fixed default string, never from the line.
	 */
	public static ShellFile parseShortFormat(String[] dirDescriptor,
			String parentPath) {
		ShellFile e;
		try {
			Integer.valueOf(dirDescriptor[2]);
			e = parseLongFormat(dirDescriptor, parentPath);
		} catch (Exception e1) {
			long size = 0;
			char typeIndicateChar = dirDescriptor[0].charAt(0);
			int fileType = fileTypeOf(typeIndicateChar);
			int typeCode = typeCodeOf(typeIndicateChar);
			String permissions = dirDescriptor[0].substring(1);
			String owner = dirDescriptor[2];
			String group = dirDescriptor[3];
			String linkTarget = null;
			int ptr = 0;
			switch (typeCode) {
			case TYPE_REGULAR:
				if (fileType == TYPE_FILE)
					size = Long.valueOf(dirDescriptor[4]);
				else if (fileType == TYPE_LINK)
					linkTarget = dirDescriptor[dirDescriptor.length - 1];
				break;
			case TYPE_BLOCK:
			case TYPE_CHAR:
			case TYPE_FORK:
			case TYPE_PIPE:
			default:
				if (fileType == TYPE_LINK)
					linkTarget = dirDescriptor[dirDescriptor.length - 1];
				break;
			}
			// The name always starts at index 8, after the columns assumed to sit at indices 4 to
			// 7.
			ptr = 8;
			String name = dirDescriptor[ptr++];
			while (ptr < dirDescriptor.length) {
				if (dirDescriptor[ptr].equals("->"))
					break;
				name += " " + dirDescriptor[ptr++];
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String strDate = "1970-01-01 08:00";
			try {
				e = new ShellFile(name, permissions, owner, group, parentPath,
						linkTarget, size, fileType, typeCode, sdf.parse(
								strDate).getTime());
			} catch (ParseException e11) {
				e11.printStackTrace();
				e = new ShellFile(name, permissions, owner, group, parentPath,
						linkTarget, size, fileType, typeCode, 0);
			}
		}
		return e;
	}

	/**
	 * Only 'd' and 'l' are told apart; devices, sockets, pipes and regular files all become
	 * TYPE_FILE.
	 */
	private static int fileTypeOf(char typeIndicateChar) {
		int fileType;
		switch (typeIndicateChar) {
		case 'd':
			fileType = TYPE_DIR;
			break;
		case 'l':
			fileType = TYPE_LINK;
			break;
		default:
			fileType = TYPE_FILE;
			break;
		}
		return fileType;
	}

	/**
	 * Any unknown character maps to TYPE_UNIN, which both parsers handle in their default branch.
	 */
	private static int typeCodeOf(char typeIndicateChar) {
		int typeCode;
		switch (typeIndicateChar) {
		case 'd':
		case '-':
		case 'l':
			typeCode = TYPE_REGULAR;
			break;
		case 'c':
			typeCode = TYPE_CHAR;
			break;
		case 's':
			typeCode = TYPE_FORK;
			break;
		case 'b':
			typeCode = TYPE_BLOCK;
			break;
		case 'p':
			typeCode = TYPE_PIPE;
			break;
		default:
			typeCode = TYPE_UNIN;
		}
		return typeCode;
	}
}
