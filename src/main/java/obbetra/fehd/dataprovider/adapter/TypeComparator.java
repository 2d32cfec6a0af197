/*
 * Groups FileEntry objects by getType(), higher type first. Within a group, type-0 entries are
 * ordered by extension and other types by name, ignoring case.
 */
package obbetra.fehd.dataprovider.adapter;

import java.util.Comparator;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;

public class TypeComparator
  implements Comparator
{
  final BaseListProvider owner;

  protected TypeComparator(BaseListProvider provider)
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
    int result = 0;
    if (item1 == null)
      result = -1;
    else if (item2 == null)
      result = -1;
    else {
      int t1 = item1.getType();
      int t2 = item2.getType();
      if (t1 == t2)
      {
        String e1, e2;
        if (t2 == 0)
        {
          e1 = FileUtils.getExtension(item1.getName());

          e2 = FileUtils.getExtension(item2.getName());
          // Plain compareTo on whatever getExtension returns; unlike the name branch, no
          // lower-casing is applied here.
          result = e1.compareTo(e2);
        } else {
          e1 = item1.getName();
          e2 = item2.getName();
          result = e1.toLowerCase().compareTo(e2.toLowerCase());
        }
      } else {
        // Different types are ordered by t2 - t1: type 1 against type 0 gives -1, so type 1 comes
        // first.
        result = t2 - t1;
      }
    }
    return result;
  }
}
