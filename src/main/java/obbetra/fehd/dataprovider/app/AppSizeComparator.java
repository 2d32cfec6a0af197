/*
 * Orders apps by the byte length of the file at sourceDir, smallest first. Both lengths are read
 * from the file system on each comparison, and equal lengths compare as 0.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.Comparator;

import com.valvolio.file.FileUtils;

public class AppSizeComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		return compareBySize((ApplicationInfo) first,
				(ApplicationInfo) second);
	}

	final InstalledAppProvider owner;
	
	protected AppSizeComparator(InstalledAppProvider provider) {
		this.owner = provider;
	}

	public int compareBySize(ApplicationInfo app1,
			ApplicationInfo app2) {
		File file1 = FileUtils.getFile(app1.sourceDir);
		File file2 = FileUtils.getFile(app2.sourceDir);
		long size1 = file1.length();
		long size2 = file2.length();
		if (size1 == size2)
			return 0;
		return size1 > size2 ? 1 : -1;
	}
}
