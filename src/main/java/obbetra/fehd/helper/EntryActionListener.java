/*
 * Click handler that passes one file entry to FileUtils.setClipboard with false as the second
 * argument.
 */
package obbetra.fehd.helper;

import android.view.View;

import obbetra.fehd.dataprovider.FileEntry;

class EntryActionListener implements android.view.View.OnClickListener {
		private final FileEntry entry;

		EntryActionListener(FileEntry item) {
			entry = item;
		}

		public void onClick(View v) {
			FileUtils.setClipboard(entry, false);
		}
	}
