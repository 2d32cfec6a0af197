/*
 * Comparator that BaseListProvider.getComparator returns for the last-modify sort field. It places
 * type-1 entries ahead of type-0 entries and orders the rest by a long value.
 */
package obbetra.fehd.dataprovider.adapter;

import java.util.Comparator;
import java.util.Date;

import obbetra.fehd.dataprovider.FileEntry;

public class DateComparator
  implements Comparator
{
  final BaseListProvider owner;

  protected DateComparator(BaseListProvider provider)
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
    if (item1 == null)
      return -1;
    if (item2 == null)
      return -1;

    int result = -1;
    // Type 1 against type 0 keeps result -1, so type-1 entries come first; any other pair of types
    // falls through to the value comparison.
    if (item1.getType() == 1 && item2.getType() == 0)
    {
    } else if (item1.getType() == 0 && item2.getType() == 1) {
      result = 1;
    } else {
      long ts = item1.getSize();
      long tc = item2.getSize();

      // Wrapping the longs in Date gives the same order as comparing the two longs directly.
      Date dts = new Date(ts);
      Date dtc = new Date(tc);

      result = dts.compareTo(dtc);
    }
    return result;
  }
}
