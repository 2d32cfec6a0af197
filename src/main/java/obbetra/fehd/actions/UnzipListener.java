/*
 * Handles a pick in the unzip options dialog by building an UnzipMenu for the stored archive and
 * target folder. It then passes the clicked index with the unzipOptions list the dialog was built
 * from.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayUtils;

class UnzipListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String unZipFolder;
	private final String Zipfile;

	UnzipListener(final String zipFile, final String unzipFolder, final Context context) {
		this.Zipfile = zipFile;
		this.unZipFolder = unzipFolder;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UnzipMenu op = new UnzipMenu(Zipfile, unZipFolder);
		op.unzip(this.context, StringArrayUtils.toList(UnzipMenu.unzipOptions),
				which);
	}
}
