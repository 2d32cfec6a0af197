/*
 * Forwards OK in the restore dialog to the owner's restoreRecycled, ignoring the dialog and button
 * arguments.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

class RestoreClickListener implements DialogInterface.OnClickListener {
	final RecycleBinToolbarAction owner;
	RestoreClickListener(RecycleBinToolbarAction owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.restoreRecycled();
	}
}
