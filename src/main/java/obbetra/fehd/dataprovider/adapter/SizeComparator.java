/*
 * Sorts FileEntry objects by getLength(), ascending, with type-1 entries first. Neither item may
 * be null, since getType() is called on both straight away.
 */
package obbetra.fehd.dataprovider.adapter;

import java.util.Comparator;

import obbetra.fehd.dataprovider.FileEntry;

public class SizeComparator
  implements Comparator
{
  final BaseListProvider owner;

  protected SizeComparator(BaseListProvider provider)
  {
    this.owner = provider;
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compareItems((FileEntry)first, (FileEntry)second);
  }

  public int compareItems(FileEntry item1, FileEntry item2)
  {
    int result = -1;
    if (item1.getType() == 1 && item2.getType() == 0)
    {
    } else if (item1.getType() == 0 && item2.getType() == 1) {
      result = 1;
    } else {
      long ts = item1.getLength();
      long tc = item2.getLength();

      // Equal lengths give 0, a longer first item gives 1, and a shorter first item keeps the
      // initial -1.
      if (ts == tc)
        result = 0;
      else if (ts > tc)
        result = 1;
    }
    return result;
  }
}
