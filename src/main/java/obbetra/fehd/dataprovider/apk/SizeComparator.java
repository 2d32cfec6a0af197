/*
 * Orders ApkItems ascending by getLastModified, the same value load adds into the size totals. A
 * null first item sorts first, then a null second item sorts last. Example: 300 against 500 gives
 * -1.
 */
package obbetra.fehd.dataprovider.apk;

import java.util.Comparator;

public class SizeComparator
implements Comparator
{
	final ApkFileListProvider owner;

	@Override
	public int compare( Object i1, Object i2 )
	{
		return compareBySize( (ApkItem) i1, (ApkItem) i2 );
	}

	protected SizeComparator( ApkFileListProvider owner )
	{
		this.owner = owner;
	}

	public int compareBySize( ApkItem i1, ApkItem i2 )
	{
		if( i1 == null )
		{
			return -1;
		}else if( i2 == null )
		{
			return 1;
		}else
		{
			long size1 = i1.getLastModified();
			long size2 = i2.getLastModified();
			return size1 != size2 ? ( size1 <= size2 ? -1 : 1 ) : 0;
		}
	}
}
