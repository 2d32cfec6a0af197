/*
 * Removes stored info for an uninstalled package on its own thread. The receiver passes an
 * ApplicationInfo that holds only the package name, because the app is gone.
 */
package obbetra.fehd.receiver;

import android.content.pm.ApplicationInfo;

import obbetra.fehd.helper.PackageUtils;

class AppUninstallCleanupThread extends Thread{
	final PackageActionReceiver receiver;
	private final ApplicationInfo appInfo;

	AppUninstallCleanupThread(PackageActionReceiver receiver,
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
