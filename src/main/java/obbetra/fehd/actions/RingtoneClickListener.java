/*
 * Dialog listener for the ringtone types. It hands the tapped index, together with
 * RingtonePicker's label ids as an Integer list, to a new RingtonePicker for the captured file
 * entry, which applies that type.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayUtils;

class RingtoneClickListener implements DialogInterface.OnClickListener {
		private final FileEntry dataProvider;
		private final Context context;

		RingtoneClickListener(FileEntry dataProvider,Context context) {
			this.dataProvider = dataProvider;
			this.context=context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new RingtonePicker(dataProvider).onRingtoneTypeChosen(
					context,StringArrayUtils
					.toIntegerList(RingtonePicker.ringtoneOptionLabels),
					which);
		}
	}
