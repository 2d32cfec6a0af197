/*
 * Helpers for taking apart and joining folder paths, including SMB paths, which are converted
 * through FileUtils.toFile.
 */
package obbetra.fehd.helper;

import java.io.File;

import com.valvolio.file.FileUtils;

public class PathUtils {
	public static String getParentPath(String currentFolder) {
		String parent = null;
		try {
			File file = FileUtils.toFile(currentFolder);
			parent = file.getParent();
			if (parent == null) {
				parent = File.separator;
			} else if (parent.equals("smb://")) {
				parent = "fe://smbservers";
			}
		} catch (Exception e) {
			// Any failure while converting the path also falls back to the root.
			parent = File.separator;
		}
		return parent;
	}

	public static String getFileName(String path) {
		File file = FileUtils.toFile(path);
		return file.getName();
	}

	public static String joinPath(String path, String name) {
		// Avoids a doubled separator: joinPath("/", "a") gives "/a" and joinPath("/x", "a") gives
		// "/x/a".
		if (File.separator.equals(path)
				|| (path != null && path.endsWith(File.separator))) {
			return path + name;
		} else {
			return path + File.separator + name;
		}
	}
}
