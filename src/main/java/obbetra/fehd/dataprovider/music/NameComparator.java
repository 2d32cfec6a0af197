/*
 * Orders music groups by name, ignoring case. Names that differ only in case compare as 0, so the
 * stable Collections.sort keeps their existing order.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Comparator;

public class NameComparator implements Comparator<MusicGroupItem>
{
    final MusicGroupProvider provider;
    
    public NameComparator(MusicGroupProvider aProvider)
    {
        provider = aProvider;
    }
    
    public int compare(MusicGroupItem userObject1, MusicGroupItem userObject2)
    {
        String name1 = userObject1.name;
        String name2 = userObject2.name;
        return name1.toLowerCase().compareTo(name2.toLowerCase());
    }
}
