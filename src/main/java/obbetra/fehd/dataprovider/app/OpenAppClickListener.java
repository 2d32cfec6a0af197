/*
 * Opens the app at a stored apps index when its dialog button is pressed. The index is captured
 * when the dialog is built, so resorting apps before the click opens whatever app now sits there.
 */
package obbetra.fehd.dataprovider.app;

import android.content.DialogInterface;

import obbetra.fehd.helper.PackageUtils;

class OpenAppClickListener implements DialogInterface.OnClickListener	{
	final InstalledAppProvider provider;
	private final int position;

	OpenAppClickListener(InstalledAppProvider instance, int position)	{
		this.provider = instance;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)	{
		PackageUtils.openApp(this.provider.lister, this.provider.getAppInfo(this.position));
	}
}
