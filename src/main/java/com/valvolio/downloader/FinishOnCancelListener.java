/*
 * Cancel handler that finishes its stored activity when the dialog is cancelled, for example by
 * the back key, unless the activity is already finishing.
 */
package com.valvolio.downloader;

import android.content.DialogInterface;

import org.holoeverywhere.app.Activity;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	FinishOnCancelListener(Activity activity) {
		this.activity = activity;
	}

	private final Activity activity;

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

}
