/*
 * Reports pro status from stored settings: true as soon as any of four flags is set, checked in
 * order, and false for null settings.
 */
package com.valvolio.inappbuilling;

import obbetra.fehd.settings.SettingsStore;

public class ProStatusChecker {
	public static boolean hasProStatus(SettingsStore settings) {
		if (settings == null)
			return false;
		
		boolean status = false;
		
		status = settings.getBoolean("googleSubsStatus", false);
		if (status)
			return status;
		
		status = settings.getBoolean("googleProStatus", false);
		if (status)
			return status;
		
		// Only a stored level of exactly 1 counts; a stored 2 or 3 gives false here.
		int level = settings.getInt("serverProStatus", 0);
		status = level == 1;
		if (status)
			return status;
		
		status = settings.getBoolean("prokeyLicenseStatus", false);
		if (status)
			return status;
		
		return status;
	}
}
