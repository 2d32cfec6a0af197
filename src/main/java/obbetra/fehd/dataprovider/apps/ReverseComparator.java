/*
 * Inverts the order of a wrapped comparator; AppListProvider wraps its sort comparator in one for
 * descending order.
 */
package obbetra.fehd.dataprovider.apps;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.Comparator;

public class ReverseComparator implements Serializable, Comparator {

  final AppListProvider owner;
  public int compareReversed(ApplicationInfo item1, ApplicationInfo item2) {
    // Example: a forward 3 gives -(3 | 1) = -3, a forward -1 gives -(-1) = 1, and 0 stays 0.
    int forwardResult = delegate.compare(item1, item2);
    // flips the sign without overflowing on Integer.MIN_VALUE
    return -(forwardResult | forwardResult >>> 1);
  }
  
  public ReverseComparator(AppListProvider ownerlist,  Comparator comparator) {
    owner = ownerlist;
    delegate = comparator;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareReversed((ApplicationInfo) lhs, (ApplicationInfo) rhs);
  }

  private Comparator<ApplicationInfo> delegate;
}
