/*
 * Sends one row position, wrapped in a set, to AppToolbarAction.confirmUninstall, together with
 * the lister of provider and with owner as the target provider.
 */
package obbetra.fehd.dataprovider.app;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

import obbetra.fehd.toolbar.AppToolbarAction;

class UninstallClickListener implements DialogInterface.OnClickListener	{
	final InstalledAppProvider provider;
	private final int position;
	private final InstalledAppProvider owner;

	UninstallClickListener(InstalledAppProvider instance, int position, InstalledAppProvider provider)	{
		this.provider = instance;
		this.position = position;
		this.owner = provider;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)	{
		// InstalledAppProvider passes itself as both provider and owner, so the two fields refer
		// to the same object. The position is the list row, not the apps index.
		Set<Integer> positions = new HashSet<Integer>();
		positions.add(position);
		AppToolbarAction.confirmUninstall(this.provider.lister, this.owner, positions);
	}
}
