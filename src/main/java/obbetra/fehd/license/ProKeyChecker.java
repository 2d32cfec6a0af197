/*
 * Checks whether a companion key app is installed and signed as expected. Each key number maps to
 * a package name and an expected signature hash. isKeyInstalled looks up the package, asks the
 * package manager for its signatures and compares the hash from AppLauncher. getInstalledVersion
 * reports the version code of the key's package.
 */
package obbetra.fehd.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import obbetra.fehd.FeApp;
import obbetra.fehd.helper.AppLauncher;
import obbetra.fehd.helper.PackageUtils;

public final class ProKeyChecker {

	// ProKey public key signature hash
	private final static Map<Integer, String> signatures = new HashMap<Integer, String>();
	public static final Map<Integer, String> packageNames = new HashMap<Integer, String>();
	/**
	 * Set only when key 1 matches the hash stored under 3; nothing here resets it.
	 */
	public static boolean proKeyFound = false;

	static {
		signatures.put(1, "084bcfecfe0fae7da7fff74b80820c6b");
		// alternate signature also accepted for key 1
		signatures.put(3, "dd835c214122b09b0bb1cd56d158b211");
		packageNames.put(1, "com.valvolio.filexpert.donate");
		signatures.put(2, "787c64412f651e4ab0f61e19983fcf9d");
		packageNames.put(2, "obbetra.filexpert");
	}

	public static boolean isKeyInstalled(Integer key) {
		if (packageNames == null) {
			return false;
		}
		// A key with no package name or no expected hash, an uninstalled package, or a package
		// with no signatures all give false. Key 3 has no package name, so asking for it directly
		// gives false.
		String packageName = packageNames.get(key);
		if (packageName == null) {
			return false;
		}
		String keyString = signatures.get(key);
		if (keyString == null) {
			return false;
		}
		PackageManager pm = FeApp.getInstance().getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (pi.signatures == null || pi.signatures.length == 0) {
			return false;
		}
		String realKeyString = AppLauncher.getSignatureHash(pm, packageName);
		// Key 1 accepts either its own hash or the one stored under 3; every other key must match
		// its own entry.
		if (key == 1) {
			if (realKeyString.equals(signatures.get(3))) {
				proKeyFound = true;
				return true;
			} else {
				if (realKeyString.equals(keyString)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return keyString.equals(realKeyString);
	}

	public static int getInstalledVersion(Context ctx, Integer key) {
		if (packageNames == null) {
			return 0;
		}
		String packageName = packageNames.get(key);
		// Unknown keys give 0.
		if (packageName == null) {
			return 0;
		}
		return PackageUtils.getVersionCode(packageName, ctx
				.getPackageManager());
	}
}
