package obbetra.fehd.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "go to web" button of the phone info dialog: opens the vendor's site, as the about screen
 * does.
 */
class GoToWebListener implements DialogInterface.OnClickListener {
	final FileGeneralSetting setting;

	GoToWebListener(FileGeneralSetting fileGeneralSetting) {
		this.setting = fileGeneralSetting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setting.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")));
	}
}
