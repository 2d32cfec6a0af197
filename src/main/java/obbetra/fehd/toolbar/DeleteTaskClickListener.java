/*
 * On OK, starts a new thread running DeleteTaskRunnable, which shows a progress dialog, calls the
 * owner's uploadToCloud off the UI thread, then dismisses the dialog.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class DeleteTaskClickListener implements DialogInterface.OnClickListener {
	final CloudBackupToolbar owner;
	private final FileLister lister;
	DeleteTaskClickListener(CloudBackupToolbar owner, FileLister lister) {
		this.owner = owner;
		this.lister = lister;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Thread deleteThread = new Thread(new DeleteTaskRunnable(this, lister));
		deleteThread.start();
	}
}
