package obbetra.fehd.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

class InstallClickListener implements DialogInterface.OnClickListener {
	private final FragmentActivity c;

	InstallClickListener(FragmentActivity c) {
		this.c = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Dialogs.downloadWps((Context) c);
	}
}
