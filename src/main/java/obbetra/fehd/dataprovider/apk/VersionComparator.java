/*
 * Fallback comparator in getApkComparator. It orders ApkItems by lowercased label, and for equal
 * labels it puts the higher version code, stored in the info flags, first. Example: two builds of
 * one app with codes 5 and 7 compare as 1, so the build with code 7 sorts ahead. A null item or
 * null info is placed first, and the first argument is checked before the second.
 */
package obbetra.fehd.dataprovider.apk;

import java.util.Comparator;

public class VersionComparator
implements Comparator
{
	final ApkFileListProvider owner;
	
	@Override
	public int compare( Object i1, Object i2 )
	{
		return compareByVersionCode( (ApkItem) i1, (ApkItem) i2 );
	}
	
	public VersionComparator( ApkFileListProvider apkFileListProvider )
	{
		owner = apkFileListProvider;
	}
	
	public int compareByVersionCode( ApkItem i1, ApkItem i2 ){
		
		int result = -1;
		
		if( i1 == null || i1.getInfo() == null ){
			return result;
		}else if( i2 == null || i2.getInfo() == null ){
			return 1;
		}
		
		if( i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() ) == 0 ){
			int size1 = i1.getInfo().getFlags();
			int size2 = i2.getInfo().getFlags();
			result = size1 == size2 ? 0 : size1 <= size2 ? 1 : -1; 
		}else{
			result = i1.getInfo().getExtra().toLowerCase().compareTo( i2.getInfo().getExtra().toLowerCase() );
		}
		
		return result;
	}

}
