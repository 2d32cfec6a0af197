/*
 * When the detail dialog is dismissed, sets the shared cancelled flag so background size and MD5
 * work stops, then reloads and refreshes the listing.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class DetailDismissListener implements DialogInterface.OnDismissListener {
	public void onDismiss(DialogInterface dialog) {
		FileDetailDialog.cancelled.set(true);
		FileLister.getInstance().getCurrentProvider().reload();
		FileLister.getInstance().refreshPages();
	}
}
