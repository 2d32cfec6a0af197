/*
 * Builds and shows every tag dialog: delete tags, remove tagged files, new tag, edit tag and the
 * tag list. Each dialog gets a cancel button and a dismiss listener that can finish the activity.
 * Button and item handlers live in separate listener classes; these call TagManager, then come
 * back here through dismissCurrentDialog and refreshFileLister. Only the tag list dialog is kept
 * in currentDialog, so that its handlers can close it.
 */
package com.valvolio.tag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.AlertDialog.Builder;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.ListView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class TagDialogs {
	
	
/**
 * This holds the most recent tag list dialog; the other dialogs never replace it.
 */
private static AlertDialog currentDialog = null;
	
	/**
	 * Shows a confirmation whose positive button deletes each given tag together with its file
	 * rows.
	 */
	public static void showDeleteTagsDialog(Activity activity, ArrayList<TagRecord> records){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_confirm);
		builder.setPositiveButton(activity.getString(R.string.confirm), new DeleteTagListener(records));
		addCancelButton(builder);
		AlertDialog ad=builder.create();
		// The dismiss listener fires for confirm, cancel and back alike.
		setDismissAction(ad, activity);
		ad.show();
	}

	
	
	/**
	 * Shows a confirmation whose positive button untags each given file's path.
	 */
	public static void showRemoveTagFilesDialog(Activity activity,ArrayList<TaggedFile> tagItems){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.tag_dialog_remove);
		builder.setPositiveButton(activity.getString(R.string.confirm), new RemoveTagFileListener(tagItems));
		addCancelButton(builder);
		
		AlertDialog ad=builder.create();
		setDismissAction(ad, activity);
		ad.show();
	}
	
	
	/**
	 * Shows a name field over the color grid. Create hands the typed text, the shared color
	 * selection and names to CreateTagListener, which reopens this dialog when the name is
	 * rejected.
	 */
	public static void showNewTagDialog(Activity activity,final ArrayList<String> names){
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.new_tag);
		LayoutInflater inflater= LayoutInflater.from(activity);
		View layout=inflater.inflate(R.layout.tag_dialog_new, null);
		EditText input=(EditText) layout.findViewById(R.id.tag_dialog_new_edittext);
		// The empty field shows the new-tag label only as a hint; the hint is never used as a
		// name.
		input.setHint(R.string.new_tag);

		GridView gridView = (GridView) layout.findViewById(R.id.tag_dialog_new_gridview);
		ColorGridAdapter adapter = TagColors.createAdapter(activity);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new NewTagColorListener(adapter));
		
		dialog.setView(layout);
		dialog.setPositiveButton(activity.getString(R.string.create), new CreateTagListener(input, activity, names));
		addCancelButton(dialog);
		AlertDialog ad=dialog.create();
		setDismissAction(ad, activity);
		ad.show();
	}
	



	/**
	 * Reuses the new tag layout and grid. The hint shows the current name, which EditTagListener
	 * falls back to when the field is left empty. The positive button keeps the create label.
	 */
	public static void showEditTagDialog(final Activity activity,final String tagName){
		Builder dialog = new Builder(activity);
		dialog.setTitle(R.string.edit);
		LayoutInflater inflater= LayoutInflater.from(activity);
		View layout=inflater.inflate(R.layout.tag_dialog_new, null);
		final EditText input= (EditText) layout.findViewById(R.id.tag_dialog_new_edittext);
		input.setHint(tagName);
		
		GridView gridView = (GridView) layout.findViewById(R.id.tag_dialog_new_gridview);
		ColorGridAdapter adapter = TagColors.createAdapter(activity);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new EditTagColorListener(adapter));
		
		dialog.setView(layout);
		dialog.setPositiveButton(activity.getString(R.string.create), new EditTagListener(input, tagName));
		
		addCancelButton(dialog);
		AlertDialog ad=dialog.create();
		setDismissAction(ad, activity);
		ad.show();
	}
	
	
	/**
	 * Lists every tag by name. List positions match indexes in tagItems, and
	 * TagListItemClickListener relies on this to find the clicked tag's id.
	 */
	public static void showTagListDialog(final Activity activity,final ArrayList<String> pathToTag){
		Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(R.string.tag_list);
		LayoutInflater inflater= LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.dialog_tag_list, null);
		
		final Button newTag = (Button) view.findViewById(R.id.new_tag);
		final Button cleanTag = (Button) view.findViewById(R.id.tag_clean);
		
		newTag.setOnClickListener(new NewTagClickListener(activity, pathToTag));
				
		cleanTag.setOnClickListener(new CleanTagClickListener(pathToTag));
		
		ListView listView = (ListView) view.findViewById(R.id.tag_list);
		
		// The tags are read once here, so the list does not change while the dialog stays open.
		final ArrayList<TagRecord> tagItems = TagManager.getAllTags();
        ArrayList<String> tagNames = new ArrayList<String>();
		for(TagRecord tg : tagItems){
			tagNames.add(tg.getName());
		}
		
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, tagNames));
		
		listView.setOnItemClickListener(new TagListItemClickListener(pathToTag, tagItems, activity));
		
		dialog.setView(view);
	
		addCancelButton(dialog);
		// The dialog is stored so the new, clean and item handlers can dismiss it.
		currentDialog = dialog.create();
		setDismissAction(currentDialog, activity);
		currentDialog.show();
	}
	
	/**
	 * The null check covers calls made before any tag list dialog has been shown.
	 */
	static void dismissCurrentDialog(){
		if(currentDialog != null)
		currentDialog.dismiss();
	}
	
	/**
	 * Nothing is refreshed when no FileLister instance exists.
	 */
	static void refreshFileLister(){
		if(FileLister.getInstance() != null)
			FileLister.getInstance().refreshPages();
	}
	
	private static void setDismissAction(AlertDialog dialog,Activity activity){
		dialog.setOnDismissListener(new FinishOnDismissListener(activity));
	}
	
	private static void addCancelButton(Builder dialog){
		dialog.setNegativeButton(R.string.cancel, new CancelTagListener());
	}
	
	
}
