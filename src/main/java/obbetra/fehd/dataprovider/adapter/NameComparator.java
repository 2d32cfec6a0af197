/*
 * Sorts FileEntry objects by name, ignoring case, with type-1 entries placed before type-0
 * entries.
 */
package obbetra.fehd.dataprovider.adapter;

import java.util.Comparator;

import obbetra.fehd.dataprovider.FileEntry;

public class NameComparator
  implements Comparator
{
  final BaseListProvider owner;

  public NameComparator(BaseListProvider provider)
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
    // A null first item keeps -1; otherwise, a null second item gives 1.
    if (item1 == null) {
    }
    else if (item2 == null)
      result = 1;
    else {
      if (item1.getType() == 1 && item2.getType() == 0)
      {
      } else if (item1.getType() == 0 && item2.getType() == 1) {
        result = 1;
      } else {
        String n1 = item1.getName();
        String n2 = item2.getName();
        // Lower-casing both sides makes "apple" sort before "Banana".
        result = n1.toLowerCase().compareTo(n2.toLowerCase());
      }
    }
    return result;
  }
}
