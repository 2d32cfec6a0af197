package com.valvolio.tag;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class TagListItemClickListener implements AdapterView.OnItemClickListener{
	
	private final Activity activity;
	private final ArrayList names;
	private final ArrayList<TagRecord> tagItems;

	TagListItemClickListener(ArrayList pathToTag,ArrayList<TagRecord> tagItem,Activity activity){
		this.names = pathToTag;
		this.tagItems = tagItem;
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		for(String path : (ArrayList<String>)names){
			String fileName = TagManager.getFileName(path);
			int type = TagManager.getFileType(path);
			// position indexes tagItems, which is in the same order as the list rows.
			if (TagManager.canTagFile(fileName, path, type, tagItems.get(position).getTagId(),activity)) {
				// Skips paths already under this tag; tagFile also skips paths that do not exist.
				TagManager.tagFile(tagItems.get(position).getTagId(), fileName, path, type);
			}
		}
		
		TagDialogs.dismissCurrentDialog();
		
		TagDialogs.refreshFileLister();
	}

}
