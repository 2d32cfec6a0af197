/*
 * Handles a pick in the share-service dialog: the clicked row index selects the service id at the
 * same position in AppShare.shareIds, and a new AppShare opens the comment dialog for it.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import obbetra.fehd.helper.StringArrayUtils;

class ShareDialogListener implements DialogInterface.OnClickListener {
	private final ApplicationInfo info;
	private final Context context;

	ShareDialogListener(ApplicationInfo info, Context context) {
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppShare appShare = new AppShare(info);
		appShare.onShareTarget(context,
				StringArrayUtils.toList(AppShare.shareIds), which);
	}
}
