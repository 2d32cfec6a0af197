/*
 * Dialog button handler that finishes its stored activity on any button press, skipping the call
 * when the activity is already finishing.
 */
package com.valvolio.downloader;

import android.content.DialogInterface;

import org.holoeverywhere.app.Activity;

class ActivityFinishClickListener implements DialogInterface.OnClickListener {

	ActivityFinishClickListener(Activity activity) {
		this.activity = activity;
	}

	private final Activity activity;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
