/*
 * Click handler that copies a data provider's current path, trimmed, to the clipboard and confirms
 * with a toast; the multi-selection detail dialog uses it for the directory path row.
 */
package obbetra.fehd.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;

class CopyPathListener implements android.view.View.OnClickListener {
		private final FileDataProvider item;
		private final FileLister lister;

		CopyPathListener(FileLister lister, FileDataProvider item) {
			this.lister = lister;
			this.item = item;
		}

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The check picks a clipboard class the running platform has:
			// android.content.ClipboardManager is only available from Honeycomb, so earlier
			// releases fall back to the android.text one.
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) lister.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(item.getCurrentPath().trim());
			} else {
				android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) lister.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(item.getCurrentPath().trim());
			}
			AppUtils.showToast(R.string.copy_succ);
		}
}
