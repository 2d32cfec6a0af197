/*
 * Runs PackageUtils.removeAppInfo on its own thread for a removed package whose ApplicationInfo
 * was still found in the installed list.
 */
package obbetra.fehd.receiver;

import android.content.pm.ApplicationInfo;

import obbetra.fehd.helper.PackageUtils;

class AppUninstallThread extends Thread{
	final PackageActionReceiver receiver;
	private final ApplicationInfo appInfo;

	AppUninstallThread(PackageActionReceiver receiver,
					   ApplicationInfo appInfo) {
		super();
		this.receiver=receiver;
		this.appInfo=appInfo;
	}
	@Override
	public void run(){
		PackageUtils.removeAppInfo(appInfo);
	}
}
