/*
 * Confirms stopping. Clearing running ends each shredTree loop at its next check, stopRequested
 * stops isLazy from asking again, and the host then handles a back press.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.content.DialogInterface;

class StopShredListener implements DialogInterface.OnClickListener {
	final FileShredderPage page;

	StopShredListener(FileShredderPage fileShredderPage) {
		page = fileShredderPage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.running = false;
		page.stopRequested = true;
		page.fileLister.handleBackPress();
	}
}
