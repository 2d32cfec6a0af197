/*
 * Starts a BatchDownloader for the chosen set into the trimmed path from DownloadDialog's static
 * pathField. It then cancels the dialog so DownloadCancelListener refreshes the list.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

import java.util.Set;

import obbetra.fehd.FileLister;
import obbetra.fehd.download.BatchDownloader;

class DownloadConfirmListener implements DialogInterface.OnClickListener{
	final DownloadDialog owner;
	private final Set set;
	DownloadConfirmListener(DownloadDialog owner , Set set){
		this.owner = owner;
		this.set = set;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BatchDownloader downloader = new BatchDownloader(FileLister.getInstance(), set, DownloadDialog.pathField.getText().toString().trim());
   	    downloader.downloadAll();
   	    dialog.cancel();
	}
}
