/*
 * Click handler that puts one entry's full path, trimmed of surrounding whitespace, on the system
 * clipboard and then shows a confirmation toast.
 */
package obbetra.fehd.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;

class CopyEntryPathListener implements android.view.View.OnClickListener {
		private final FileEntry entry;
		private final FileLister lister;

		CopyEntryPathListener(FileLister lister, FileEntry entry) {
			this.lister = lister;
			this.entry = entry;
		}

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The android.content clipboard class only exists from Honeycomb on, so older releases
			// must use the android.text class; the SuppressLint on this method covers the newer
			// branch, which is only reached at Honeycomb or above.
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) lister.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(entry.getFullPath().trim());
			} else {
				android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) lister.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(entry.getFullPath().trim());
			}
			AppUtils.showToast(R.string.copy_succ);
		}
	}
