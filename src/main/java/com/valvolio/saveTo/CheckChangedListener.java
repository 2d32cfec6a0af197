/*
 * Does nothing when the box changes; the conflict buttons read the checkbox state directly when
 * they are clicked.
 */
package com.valvolio.saveTo;

import android.widget.CompoundButton;

class CheckChangedListener implements CompoundButton.OnCheckedChangeListener {
	final FileDialogActivity activity;

	CheckChangedListener(FileDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
