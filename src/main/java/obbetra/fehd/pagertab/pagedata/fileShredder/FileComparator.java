/*
 * Orders path strings for the picker list. A directory sorts before a file. Any other pair
 * compares by lowercased name, so "b.txt" follows "A.txt". Each comparison builds File objects and
 * queries the file system.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import com.valvolio.file.FileFactory;

import java.io.File;
import java.util.Comparator;

// 文件夹排序
public class FileComparator implements Comparator {
	final FileSherrederDialog dialog;

	public FileComparator(FileSherrederDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFiles((String) lhs, (String) rhs);
	}

	public int compareFiles(String path1, String path2) {

		File file1 = FileFactory.newFile(path1);
		File file2 = FileFactory.newFile(path2);
		if (file1.isDirectory() && file2.isFile()) {
			return -1;
		} else if (file1.isFile() && file2.isDirectory()) {
			return 1;
		}
		return file1.getName().toLowerCase()
				.compareTo(file2.getName().toLowerCase());

	}
}
