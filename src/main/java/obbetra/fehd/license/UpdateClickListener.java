/*
 * Positive button of the key update dialog. It starts the app update flow for the stored context,
 * whichever button index is passed.
 */
package obbetra.fehd.license;

import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.helper.AppUtils;

class UpdateClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	UpdateClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		AppUtils.startUpdate(context);
	}
}
