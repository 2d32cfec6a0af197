/*
 * Orders installed apps by their displayed label, ignoring case, for AppListProvider's name sort.
 * The PackageManager is taken from the owner's lister once, at construction, and each comparison
 * reads both labels fresh from it.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class AppLabelComparator implements Comparator {

  private PackageManager pm;
  final AppListProvider owner;
  protected AppLabelComparator(AppListProvider ownerlist) {
    owner = ownerlist;
    pm = owner.getLister().getPackageManager();
  }

  private String getLabel(ApplicationInfo app) {
    return pm.getApplicationLabel(app).toString();
  }

  /**
   * Lowercases both labels first, so "alpha" against "Beta" compares "alpha" with "beta" and gives
   * a negative result.
   */
  public int compareLabels(ApplicationInfo item1, ApplicationInfo item2) {
    return getLabel(item1).toLowerCase().compareTo(getLabel(item2).toLowerCase());
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareLabels((ApplicationInfo) lhs, (ApplicationInfo) rhs);
  }
}
