/*
 * Handles the new-tag button in the tag list dialog. It opens the new tag dialog for the same
 * paths, then dismisses the list dialog and refreshes the file lister.
 */
package com.valvolio.tag;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

class NewTagClickListener implements View.OnClickListener{
	
	private final Activity activity;
	private final ArrayList pathToTag;

	NewTagClickListener(Activity activity,final ArrayList pathToTag){
		this.activity = activity;
		this.pathToTag = pathToTag;
	}
	
	@Override
	public void onClick(View v) {
		TagManager.showNewTagDialog(activity, pathToTag);
		TagDialogs.dismissCurrentDialog();
		TagDialogs.refreshFileLister();
	}
	
}
