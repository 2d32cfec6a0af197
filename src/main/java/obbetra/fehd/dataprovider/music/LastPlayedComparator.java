/*
 * Orders music groups by their stored last-played time, oldest first, and breaks ties with a
 * case-sensitive name comparison.
 */
package obbetra.fehd.dataprovider.music;

import java.util.Date;

public class LastPlayedComparator implements java.util.Comparator<MusicGroupItem>
{
    final MusicGroupProvider provider;
    
    protected LastPlayedComparator(MusicGroupProvider aProvider)
    {
        provider = aProvider;
    }
    
    public int compare(MusicGroupItem userObject1, MusicGroupItem userObject2)
    {
        Date lastPlayed1 = userObject1.stats.modifiedDate;
        Date lastPlayed2 = userObject2.stats.modifiedDate;
        // Each item needs non-null stats with a non-null date. Groups with no stored stats carry
        // Date(-1), so they sort ahead of any played group.
        if (lastPlayed1.getTime() > lastPlayed2.getTime())
        {
            return 1;
        }
        else if (lastPlayed1.getTime() < lastPlayed2.getTime())
        {
            return -1;
        }
        else
        {
            return (userObject1.name).compareTo(userObject2.name);
        }
    }
}
