/*
 * Click handler that passes a data provider to FileUtils.setClipboardSelection with false as the
 * second argument.
 */
package obbetra.fehd.helper;

import android.view.View;

import obbetra.fehd.dataprovider.FileDataProvider;

class ItemActionListener implements android.view.View.OnClickListener {
		private final FileDataProvider item;

		ItemActionListener(FileDataProvider item) {
			this.item = item;
		}

		public void onClick(View v) {
			FileUtils.setClipboardSelection(item, false);
		}
	}
