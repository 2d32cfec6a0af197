/*
 * Runs PackageUtils.cacheAppIcon for one installed app on its own thread, so the package broadcast
 * handler does not wait for it.
 */
package obbetra.fehd.receiver;

import android.content.pm.ApplicationInfo;

import obbetra.fehd.helper.PackageUtils;

class AppInstallThread extends Thread{
	final PackageActionReceiver receiver;
	private final ApplicationInfo appInfo;

	AppInstallThread(PackageActionReceiver receiver,
					 ApplicationInfo appInfo) {
		super();
		this.receiver=receiver;
		this.appInfo=appInfo;
	}
	@Override
	public void run(){
		PackageUtils.cacheAppIcon(appInfo);
	}
}
