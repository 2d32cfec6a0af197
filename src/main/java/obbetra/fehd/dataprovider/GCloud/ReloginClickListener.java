/*
 * Opens FeLoginActiviy from FileLister with startActivityForResult and request code 321, so the
 * result returns to FileLister under that code.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;
import android.content.Intent;

import obbetra.fehd.FileLister;
import obbetra.fehd.login.FeLoginActiviy;

class ReloginClickListener implements DialogInterface.OnClickListener {
	
	final ReloginWarningDialog owner;
	private final FileLister lister;
	
	ReloginClickListener(ReloginWarningDialog reloginwarningdialog, FileLister lister) {
		super();
		owner = reloginwarningdialog;
		this.lister = lister;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent loginIntent = new Intent();
		loginIntent.setClass(lister, FeLoginActiviy.class);
		lister.startActivityForResult(loginIntent, 321);
	}
	
}
