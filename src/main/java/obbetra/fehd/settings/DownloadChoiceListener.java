/*
 * Stores the dialog's chosen position as a one-based number and commits it before refreshing the
 * summary. For example, picking the first item (which 0) saves and displays 1.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

class DownloadChoiceListener implements DialogInterface.OnClickListener {

	private final String key;

	final DownloadSettings settings;

	DownloadChoiceListener(DownloadSettings settings, String key) {
		this.settings = settings;
		this.key = key;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		settings.editor.putInt(key, which + 1);
		
		settings.editor.commit();
		settings.updateSummary(key, "" + (which + 1));
	}
}
