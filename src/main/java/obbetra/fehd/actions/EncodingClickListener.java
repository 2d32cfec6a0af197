/*
 * Encoding dialog listener: it converts EncodingPicker's label ids to an Integer list and asks a
 * new EncodingPicker to turn the tapped index into an encoding name.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.StringArrayUtils;

class EncodingClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	EncodingClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new EncodingPicker().onEncodingChosen(
				context,StringArrayUtils
		.toIntegerList(EncodingPicker.encodingLabels),
				which);
	}
}
