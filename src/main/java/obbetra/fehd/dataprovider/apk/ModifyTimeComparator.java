/*
 * Orders ApkItems by label without regard to case, and breaks ties by getSize ascending. A null
 * item or null info sorts first, and the first argument is checked before the second. Example:
 * with equal labels, sizes 200 and 100 give 1, so the item of size 100 comes first.
 */
package obbetra.fehd.dataprovider.apk;

import java.util.Comparator;

public class ModifyTimeComparator
implements Comparator
{
	final ApkFileListProvider owner;

	@Override
	public int compare( Object i1, Object i2 )
	{
		return compareByModifyTime( (ApkItem) i1, (ApkItem) i2 );
	}

	public ModifyTimeComparator( ApkFileListProvider apkFileListProvider )
	{
		owner = apkFileListProvider;
	}

	public int compareByModifyTime( ApkItem i1, ApkItem i2 ){
		
		int result = 0;
		
		if( i1 == null || i1.getInfo() == null ){
			return -1;
		}else if( i2 == null || i2.getInfo() == null ){
			return 1;
		}
		
		if( i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() ) == 0 ){
			long size1 = i1.getSize();
			long size2 = i2.getSize();
			result = size1 != size2 ? ( size1 > size2 ? 1 : -1 ) : 0;
		}else{
			result = i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() );
		}
		
		return result;
	}
	
}
