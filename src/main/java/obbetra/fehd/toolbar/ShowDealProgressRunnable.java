/*
 * Posted to the UI thread before deleteDownloads runs. Opens a progress dialog that the user can't
 * cancel, with an empty title and the deal_with message, and stores it on the owner so the dismiss
 * runnable finds it.
 */
package obbetra.fehd.toolbar;

import org.holoeverywhere.app.ProgressDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class ShowDealProgressRunnable implements Runnable {
	final OfflineDeleteRunnable parent;
	private final FileLister lister;

	ShowDealProgressRunnable(OfflineDeleteRunnable parent, FileLister lister) {
		this.parent = parent;
		this.lister = lister;
	}

	@Override
	public void run() {
		parent.parent.owner.progressDialog = ProgressDialog.show(lister, "",
				lister.getString(R.string.deal_with), false, false);
		parent.parent.owner.progressDialog.show();
	}
}
