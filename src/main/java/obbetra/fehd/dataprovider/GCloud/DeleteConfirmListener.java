/*
 * Dialog button handler that starts a cloud restore of the given items, then reloads the current
 * provider and refreshes the file list pages so the view matches.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Set;

import obbetra.fehd.FileLister;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	
	private final Set items;
	private final Context context;

	DeleteConfirmListener(Set items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GCloudTransfer.startRestore(items,context);
		FileLister.getInstance().getCurrentProvider().reload();
		FileLister.getInstance().refreshPages();
	}

}
