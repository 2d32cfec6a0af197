/*
 * Orders apps by how often they were opened, fewest first, using the provider's openCounts map
 * keyed by package name. Equal counts compare as 0.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;
import java.util.Comparator;

public class AppOpenCountComparator implements Serializable, Comparator {
	@Override
	public int compare(Object first, Object second) {
		return compareByOpenCount((ApplicationInfo) first,
				(ApplicationInfo) second);
	}

	final InstalledAppProvider owner;
	public AppOpenCountComparator(InstalledAppProvider provider){
		this.owner = provider;
	}
	
	public int compareByOpenCount(ApplicationInfo app1,
			ApplicationInfo app2) {
		int openCount1 = 0, openCount2 = 0;

		// A package missing from the map unboxes null and throws, which is caught so its count
		// stays 0.
		try {
			openCount1 = owner.openCounts.get(app1.packageName);
		} catch (Exception ex) {
		}
		try {
			openCount2 = owner.openCounts.get(app2.packageName);
		} catch (Exception ex) {
		}

		if (openCount1 == openCount2)
			return 0;

		return openCount1 > openCount2 ? 1 : -1;
	}
}
