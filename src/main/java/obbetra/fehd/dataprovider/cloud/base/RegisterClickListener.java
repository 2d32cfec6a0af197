package obbetra.fehd.dataprovider.cloud.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obbetra.fehd.FileLister;

/**
 * Opens the SugarSync sign-up page in the browser.
 */
class RegisterClickListener implements DialogInterface.OnClickListener {

	private final FileLister lister;

	RegisterClickListener(FileLister lister) {
		this.lister = lister;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		lister.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sugarsync.com/signup")));
	}
}
