/*
 * Posted to the UI thread before uploadToCloud runs. Opens a progress dialog that the user can't
 * cancel, with an empty title and the deleting message, and stores it on the owner for the dismiss
 * runnable.
 */
package obbetra.fehd.toolbar;

import org.holoeverywhere.app.ProgressDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class ShowDeleteProgressRunnable implements Runnable {
	final DeleteTaskRunnable parent;
	private final FileLister lister;
	ShowDeleteProgressRunnable(DeleteTaskRunnable parent, FileLister lister) {
		this.parent = parent;
		this.lister = lister;
	}
	@Override
	public void run() {
		parent.parent.owner.progressDialog = ProgressDialog.show(lister, "",
				lister.getString(R.string.deleting), false, false);
		parent.parent.owner.progressDialog.show();
	}
}
