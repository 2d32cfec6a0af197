/*
 * Orders music groups by stored rank, lowest first. Equal ranks fall back to case-sensitive name
 * order, so "B" sorts before "a".
 */
package obbetra.fehd.dataprovider.music;

public class PlayCountComparator implements java.util.Comparator<MusicGroupItem>
{
    final MusicGroupProvider provider;
    
    protected PlayCountComparator(MusicGroupProvider aProvider)
    {
        provider = aProvider;
    }
    
    public int compare(MusicGroupItem userObject1, MusicGroupItem userObject2)
    {
        // Groups with no stored stats get rank 0 from MusicGroupProvider.
        int playCount1 = userObject1.stats.rank;
        int playCount2 = userObject2.stats.rank;
        if (playCount1 > playCount2)
        {
            return 1;
        }
        else if (playCount1 < playCount2)
        {
            return -1;
        }
        else
        {
            return (userObject1.name).compareTo(userObject2.name);
        }
    }
}
