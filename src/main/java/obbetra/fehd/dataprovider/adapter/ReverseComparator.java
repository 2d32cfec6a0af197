/*
 * Wraps another comparator and negates its result, turning ascending order into descending.
 */
package obbetra.fehd.dataprovider.adapter;

import java.io.Serializable;
import java.util.Comparator;

import obbetra.fehd.dataprovider.FileEntry;

public class ReverseComparator
  implements Serializable, Comparator
{
  final BaseListProvider owner;
  private Comparator<FileEntry> delegate;

  @Override
  public int compare(Object first, Object second)
  {
    return compareItems((FileEntry)first, (FileEntry)second);
  }

  public ReverseComparator(BaseListProvider provider, Comparator comparator)
  {
    this.owner = provider;
    this.delegate = comparator;
  }

  public int compareItems(FileEntry item1, FileEntry item2) {
    int n = this.delegate.compare(item1, item2);

    // keeps the sign so that negating cannot overflow
    n |= n >>> 1;

    // Example: a delegate result of Integer.MIN_VALUE becomes -1073741824 after the OR and
    // 1073741824 here, while 5 becomes 7 and then -7.
    return -n;
  }
}
