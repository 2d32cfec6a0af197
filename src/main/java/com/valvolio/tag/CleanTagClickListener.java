/*
 * Handles the clean-tag button. It deletes every tag record for each path it was built with,
 * whatever the tag, then closes the tag list dialog held by TagDialogs and refreshes the file
 * lister.
 */
package com.valvolio.tag;

import android.view.View;

import java.util.ArrayList;

/**
 * 取消所给路径上的标签
 *
 */
class CleanTagClickListener implements View.OnClickListener{
	
	private final ArrayList fromActivity;

	CleanTagClickListener(final ArrayList pathToTag){
		this.fromActivity = pathToTag;
	}
	
	@Override
	public void onClick(View v) {
		for(String path : (ArrayList<String>) fromActivity){
			TagManager.untagPath(path);
		}
		TagDialogs.dismissCurrentDialog();
		TagDialogs.refreshFileLister();
	}
	
}
