/*
 * Dismiss handler attached to every tag dialog. When no FileLister instance exists, it finishes
 * the host activity, unless that activity is already finishing.
 */
package com.valvolio.tag;

import android.app.Activity;
import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	private final Activity activity;
	
	FinishOnDismissListener(Activity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		if (FileLister.getInstance() == null){
			if(!activity.isFinishing()){
				activity.finish();
			}
			
		}
		
		
	}
}
