/*
 * Orders ApplicationInfo objects by their PackageManager labels, case-insensitively through
 * lower-casing both labels. The PackageManager is taken once from the provider's lister at
 * construction, and labels are looked up again on every comparison.
 */
package obbetra.fehd.dataprovider.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class AppNameComparator implements Comparator {
	private PackageManager packageManager;

	@Override
	public int compare(Object first, Object second) {
		return compareByLabel((ApplicationInfo) first, (ApplicationInfo) second);
	}

	final InstalledAppProvider owner;
	protected AppNameComparator(InstalledAppProvider provider){
		this.owner = provider;
		this.packageManager = provider.getLister().getPackageManager();
	}

	private String getLabel(ApplicationInfo appInfo)	{
		return this.packageManager.getApplicationLabel(appInfo).toString();
	}

	public int compareByLabel(ApplicationInfo app1, ApplicationInfo app2){
		return getLabel(app1).toLowerCase()
				.compareTo(getLabel(app2).toLowerCase());
	}
}
