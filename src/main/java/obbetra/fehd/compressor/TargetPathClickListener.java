/*
 * Opens the folder picker when the unzip path field is tapped. It passes the start path, a
 * decompress mode tag and the archive name without its last extension.
 */
package obbetra.fehd.compressor;

import android.content.Intent;
import android.view.View;

import java.io.File;

import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.helper.AppUtils;

class TargetPathClickListener implements View.OnClickListener {
	final UnzipDialog dialog;
	private final File file;

	TargetPathClickListener(UnzipDialog unzipDialog, File fileToUnzip) {
		this.dialog = unzipDialog;
		this.file = fileToUnzip;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(this.dialog.activity, FileDialog.class);
		i.putExtra("START_PATH", AppUtils.getStartPath());
		i.putExtra("selectFilePathMode", "pathisdecompress");
		// Cuts at the last dot, so a.tar.gz is passed as a.tar; a name without any dot makes
		// substring throw.
		String usingName = this.file.getName().substring(0, this.file.getName().lastIndexOf("."));
		i.putExtra("srcFileName", usingName);
		this.dialog.activity.startActivity(i);
	}
}
