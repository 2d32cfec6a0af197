/*
 * Positive-button handler for the system-app uninstall warning. It starts the uninstall with the
 * stored selection and app list, using runTaskZero when automatic backup of old apps is on and
 * runTaskOne otherwise. Then it reloads the provider and reactivates its page data.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import java.util.List;
import java.util.Set;

import obbetra.fehd.FeApp;
import obbetra.fehd.dataprovider.app.InstalledAppProvider;
import obbetra.fehd.helper.AppListTasks;

class UninstallConfirmListener implements DialogInterface.OnClickListener {

	private final Set selection;
	private final List infoList;
	private final InstalledAppProvider provider;

	UninstallConfirmListener(Set set, List list, InstalledAppProvider provider) {
		selection = set;
		infoList = list;
		this.provider = provider;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (FeApp.getSettings().isAutoBackupOldApp()) {
			AppListTasks.runTaskZero(selection, infoList,
					provider.getLister(), provider.pageData);
		} else {
			AppListTasks.runTaskOne(selection, infoList,
					provider.getLister(), provider.pageData);
		}
		provider.reload();
		provider.pageData.onActivated();

	}
}
