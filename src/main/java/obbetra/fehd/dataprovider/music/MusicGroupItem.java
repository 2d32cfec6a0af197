/*
 * Holds one music group: its display name, song count and stored play stats. Depending on which
 * constructor built it, it also holds a first file path (albums) or a genre id (genres).
 */
package obbetra.fehd.dataprovider.music;

public class MusicGroupItem
{
    public String path;
    public String name;
    public long id;
    public int count;
    public ModifiedItem stats;
    final MusicGroupProvider provider;
    
    /**
     * This is the only constructor that sets path; MusicGroupProvider uses it for albums.
     */
    public MusicGroupItem(MusicGroupProvider aProvider, String aName, String aPath, int aCount, ModifiedItem aStats)
    {
    	provider = aProvider;
        name = aName;
        path = aPath;
        count = aCount;
        stats = aStats;
    }
    public MusicGroupItem(MusicGroupProvider aProvider, String aName, int aCount, ModifiedItem aStats)
    {
    	provider = aProvider;
        name = aName;
        count = aCount;
        stats = aStats;
    }
    public MusicGroupItem(MusicGroupProvider aProvider, String aName, int aCount, long genereId, ModifiedItem aStats)
    {
    	provider = aProvider;
        name = aName;
        count = aCount;
        id = genereId;
        stats = aStats;
    }
}
