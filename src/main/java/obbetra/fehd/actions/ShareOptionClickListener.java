/*
 * Dialog listener for the share options. It passes the tapped index, together with
 * ShareOptionsPicker's current label ids as an Integer list, to a new ShareOptionsPicker for the
 * captured file entry, which starts or stops the chosen share.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayUtils;

class ShareOptionClickListener implements DialogInterface.OnClickListener {
		private final FileEntry dataProvider;
		private final Context context;

		ShareOptionClickListener(FileEntry dataProvider,Context context) {
			this.dataProvider = dataProvider;
			this.context=context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new ShareOptionsPicker(dataProvider).onShareOptionChosen(
					context,		
					StringArrayUtils.toIntegerList(ShareOptionsPicker.shareOptionLabels),
					which);
		}
	}
