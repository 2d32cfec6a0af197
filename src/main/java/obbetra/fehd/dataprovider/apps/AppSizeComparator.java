/*
 * Orders apps by the byte length of the APK file at each sourceDir, smallest first;
 * AppListProvider uses it for the size sort.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;

import com.valvolio.file.FileUtils;

import java.io.File;
import java.util.Comparator;

public class AppSizeComparator implements Comparator {
  final AppListProvider owner;

  protected AppSizeComparator(AppListProvider ownerlist) {
    owner = ownerlist;
  }

  public int compareSize(ApplicationInfo item1, ApplicationInfo item2) {
    File file1 = FileUtils.getFile(item1.sourceDir);
    File file2 = FileUtils.getFile(item2.sourceDir);
    long size1 = file1.length();
    long size2 = file2.length();
    // A missing file has length 0 under java.io.File. Example: 10000 bytes against 20000 bytes
    // gives -1.
    return size1 == size2 ? 0 : (size1 > size2 ? 1 : -1);
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareSize((ApplicationInfo) lhs, (ApplicationInfo) rhs);
  }
}
