/*
 * Flips the sign of another comparator's result so music groups sort in descending order.
 */
package obbetra.fehd.dataprovider.music;

public class ReversedComparator implements java.io.Serializable, java.util.Comparator<MusicGroupItem>
{
    private java.util.Comparator<MusicGroupItem> delegate;
    final MusicGroupProvider provider;
    
    public ReversedComparator(MusicGroupProvider aProvider, java.util.Comparator comparator)
    {
        provider = aProvider;
        delegate = comparator;
    }
    
    public int compare(MusicGroupItem userObject1, MusicGroupItem userObject2)
    {
        int nDelegateResult = delegate.compare(userObject1, userObject2);
        // ORing with the unsigned shift keeps the sign and keeps the value nonzero, so the
        // negation cannot overflow: Integer.MIN_VALUE becomes 0xC0000000, then 1073741824.
        return -(nDelegateResult | nDelegateResult >>> 1);
    }
}
