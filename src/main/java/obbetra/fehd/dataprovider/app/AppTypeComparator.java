/*
 * Orders user apps before system apps by mapping FLAG_SYSTEM to 1 and its absence to 0. The
 * difference is therefore only -1, 0 or 1, and apps of the same kind compare equal.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;

import java.util.Comparator;

public class AppTypeComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		return compareByType((ApplicationInfo) first,
				(ApplicationInfo) second);
	}

	final InstalledAppProvider owner;
	
	protected AppTypeComparator(InstalledAppProvider provider) {
		this.owner = provider;
	}

	public int compareByType(ApplicationInfo app1,
			ApplicationInfo app2){
		return getFlagType(app1)
				- getFlagType(app2);
	}

	public int getFlagType(ApplicationInfo appInfo){
		return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? 0 : 1;
	}
}
