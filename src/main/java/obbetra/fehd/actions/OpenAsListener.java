/*
 * Handles a pick in the open-as dialog by building an OpenAsMenu for the stored file. It then
 * passes the clicked index along with the same option list the dialog was built from.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayUtils;

class OpenAsListener implements DialogInterface.OnClickListener {
	private final FileEntry file;
	private final Context context;

	OpenAsListener(FileEntry file, Context context) {
		this.file = file;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OpenAsMenu op = new OpenAsMenu(file);
		op.openWith(context, StringArrayUtils.toList(OpenAsMenu.openAsOptions),
				which);
	}
}
