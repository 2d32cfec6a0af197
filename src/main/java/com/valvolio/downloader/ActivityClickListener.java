/*
 * Dialog button handler that, whatever button was pressed, passes the activity it was built with
 * to DownloaderActivity.openLogin.
 */
package com.valvolio.downloader;

import android.content.DialogInterface;

import org.holoeverywhere.app.Activity;

class ActivityClickListener implements DialogInterface.OnClickListener {

	ActivityClickListener(Activity activity) {
		this.activity = activity;
	}

	private final Activity activity;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DownloaderActivity.openLogin(activity);
	}
}
