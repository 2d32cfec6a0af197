/*
 * Handles the delete confirmation by removing each listed tag through TagManager.removeTag, which
 * also drops that tag's file rows, then refreshes the file lister.
 */
package com.valvolio.tag;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteTagListener implements DialogInterface.OnClickListener{
	
	private final ArrayList tags;

	DeleteTagListener(ArrayList records){

		this.tags=records;
	}
	
	public void onClick(DialogInterface dialog,int which){
			for(TagRecord tagRecord : (ArrayList<TagRecord>) tags){
				TagManager.removeTag(tagRecord.getTagId());
			}
		TagDialogs.refreshFileLister();
	}
	
}
