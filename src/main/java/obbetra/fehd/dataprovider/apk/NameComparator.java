/*
 * Orders ApkItems by their labels, lowercased on both sides, with no tie-break. An item that is
 * null or has null info sorts before the other, and the first argument is checked first.
 */
package obbetra.fehd.dataprovider.apk;

import java.util.Comparator;

public class NameComparator
implements Comparator
{
	final ApkFileListProvider owner;

	@Override
	public int compare( Object i1, Object i2 )
	{
		return compareByName( (ApkItem) i1, (ApkItem) i2 );
	}

	public NameComparator( ApkFileListProvider apkFileListProvider )
	{
		owner = apkFileListProvider;
	}
	
	public int compareByName( ApkItem i1, ApkItem i2 ){
		
		int result = -1;
		
		if( i1 == null || i1.getInfo() == null ){
			return -1;
		}else if( i2 == null || i2.getInfo() == null ){
			return 1;
		}
		
		result = i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() );
		if(result != 0){
			result = i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() );
		}
		
		return result;
	}
	
}
