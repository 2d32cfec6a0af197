/*
 * Path helpers for archive tasks: creating parent folders, normalising slashes, and the overwrite
 * check.
 */
package obbetra.fehd.compressor;

import java.io.File;

import obbetra.fehd.download.ArchiveTask;

/**
 * 此类提供了压缩所用的各类检查方法。
 * 
 */
public class CompressPathUtils {

	/**
	 * 此方法将确保当前向文件中写入数据时文件的父路径必须存在
	 */
	public static boolean ensureParentDirs(File output) {
		File parent = output.getParentFile();
		if (parent.exists()) {
			return true;
		} else {
			// Ancestors are created from the top down by recursion. The result is that of creating
			// the immediate parent, or true if that parent already exists.
			ensureParentDirs(parent);
			return parent.mkdir();
		}
	}

	/**
	 * 此方法用于将含有转义字符"\"的情况进行处理，重新换次位置的"/"进行还原
	 */
	public static String normalizeSlashes(String namePath) {
		if (namePath == null) {
			return null;
		}
		return namePath.replace("\\", "/");
	}

	public static boolean prepareTask(String namePath, ArchiveTask task) {
		boolean isPrepared = false;

		// Shows the overwrite dialog unless the choice applies to all, then returns the task's
		// skip flag. A null task returns false.
		if (task != null) {
			if (!task.isApplyToAll()) {
				task.showOverwriteDialog(namePath);
			}
			if (task.isSkip()) {
				isPrepared = true;
			}
		}
		return isPrepared;
	}
}
