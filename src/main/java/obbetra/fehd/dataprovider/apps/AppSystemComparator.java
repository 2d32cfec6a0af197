/*
 * Orders apps by the system flag, so in ascending order user-installed apps come before system
 * apps.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;

import java.util.Comparator;

public class AppSystemComparator implements Comparator {
  final AppListProvider owner;

  protected AppSystemComparator(AppListProvider ownerlist) {
    owner = ownerlist;
  }

  public int systemRank(ApplicationInfo info) {
    return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? 0 : 1;
  }

  public int compareSystemFlag(ApplicationInfo item1, ApplicationInfo item2) {
    // Example: a user app (rank 0) against a system app (rank 1) gives 0 - 1 = -1.
    return systemRank(item1) - systemRank(item2);
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareSystemFlag((ApplicationInfo) lhs, (ApplicationInfo) rhs);
  }
}
