/*
 * Cancel handler for the system-app uninstall warning: it reloads the provider and reactivates its
 * page data, resetting the list without uninstalling anything.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import obbetra.fehd.dataprovider.app.InstalledAppProvider;

class DeselectListener implements DialogInterface.OnClickListener {

	private final InstalledAppProvider provider;

	DeselectListener(InstalledAppProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		provider.reload();
		provider.pageData.onActivated();
	}
}
