/*
 * Handles Create in the new tag dialog. If TagManager accepts the typed name, it inserts the tag
 * with the color currently selected in TagColors. Otherwise it reopens the new tag dialog for the
 * same paths.
 */
package com.valvolio.tag;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.holoeverywhere.widget.EditText;

class CreateTagListener implements DialogInterface.OnClickListener{
	
	private final EditText input;

	private final Activity activity;
	private final ArrayList fromActivity;

	CreateTagListener(EditText editText,Activity activity,ArrayList pathToTag){
		input=editText;
		this.activity=activity;
		this.fromActivity=pathToTag;
	}
	
	public void onClick(DialogInterface dialog,int which){
		String name=input.getText().toString();
		if (TagManager.validateTagName(name, activity)) {
			TagManager.addTag(name, activity, fromActivity, TagColors.getSelectedIndex());
		}else {
			TagManager.showNewTagDialog(activity, fromActivity);
		}
		// This refresh runs after both outcomes, including a rejected name.
		TagDialogs.refreshFileLister();
	}
}
