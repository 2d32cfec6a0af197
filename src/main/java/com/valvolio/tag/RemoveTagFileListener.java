/*
 * Handles the remove confirmation. For each listed tagged file it deletes every tag row with that
 * file's path, across all tags, then refreshes the file lister.
 */
package com.valvolio.tag;

import android.content.DialogInterface;

import java.util.ArrayList;

class RemoveTagFileListener implements DialogInterface.OnClickListener{
	
	private final ArrayList files;
	
	RemoveTagFileListener(ArrayList tagItems){
		files=tagItems;
	}

	
	public void onClick(DialogInterface dialog,int which){
		
		for(TaggedFile fe : (ArrayList<TaggedFile>) files){
			TagManager.untagPath(fe.getPath());
		}
		TagDialogs.refreshFileLister();
	}
	
}
