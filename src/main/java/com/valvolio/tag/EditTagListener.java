/*
 * Handles the edit dialog's positive button by renaming the tag and setting its color to the index
 * currently selected in TagColors.
 */
package com.valvolio.tag;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

class EditTagListener implements DialogInterface.OnClickListener{
	
	private final EditText input;
	private final String tagName;

	EditTagListener(EditText editText , String tagName){
		this.input=editText;
		this.tagName = tagName;
	}
	

	@Override
	public void onClick(DialogInterface dialog,int which){
		String name = input.getText().toString();
		// showEditTagDialog sets the hint to the current tag name, so leaving the field empty
		// keeps that name and changes only the color.
		if ("".equals(name)) {
			name = (String) input.getHint();
		}
		TagManager.renameTag(tagName, name, TagColors.getSelectedIndex());
		TagDialogs.refreshFileLister();
	}
}
