/*
 * Orders music groups by song count, fewest first. Equal counts return 0, so a stable sort keeps
 * their prior order.
 */
package obbetra.fehd.dataprovider.music;

public class SongCountComparator implements java.util.Comparator<MusicGroupItem>
{
    final MusicGroupProvider provider;
    
    protected SongCountComparator(MusicGroupProvider aProvider)
    {
        provider = aProvider;
    }
    
    public int compare(MusicGroupItem userObject1, MusicGroupItem userObject2)
    {
        int songCount1 = userObject1.count;
        int songCount2 = userObject2.count;
        // Compares the counts rather than subtracting them, so the sign is correct for any pair of
        // ints.
        if (songCount1 == songCount2)
        {
            return 0;
        }
        else if (songCount1 > songCount2)
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }
}
