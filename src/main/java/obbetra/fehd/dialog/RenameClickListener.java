/*
 * Handles the rename dialog's OK button. It starts the rename task, then reloads the current
 * provider and refreshes the list pages.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class RenameClickListener implements DialogInterface.OnClickListener {
	final RenameDialog dialog;
	private final FileLister lister;

	RenameClickListener(RenameDialog mDialog, FileLister varLis) {
		dialog = mDialog;
		lister = varLis;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.startRename(lister);
		// These steps run after startRename returns. A further refresh comes through
		// RefreshHandler when onPostExecute sees no error tag.
		this.dialog.lister.getCurrentProvider().reload();
		this.dialog.lister.refreshPages();
	}
}
