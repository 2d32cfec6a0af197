/*
 * Lets the user make an audio file the default ringtone, alarm or notification sound.
 * showRingtoneDialog lists the three types, and RingtoneClickListener maps the tapped index back
 * to a string id. applyRingtone finds the file's MediaStore row by path, updates its type flags
 * and registers its content URI with RingtoneManager. The chosen string id drives both of those
 * steps.
 */
package obbetra.fehd.actions;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.StringArrayResolver;

public class RingtonePicker {
	
/**
 * The order matters: the dialog index is looked up in this array to get the string id that
 * applyRingtone switches on.
 */
public static final int[] ringtoneOptionLabels = { R.string.phone_ringtone,
			
			R.string.alarm_ringtones,
	
			R.string.notification_ringtones };
	  
	private FileEntry dataProvider;

	public RingtonePicker(FileEntry fileItem) {
		this.dataProvider = fileItem;
	}
	
	public void onRingtoneTypeChosen(Context context, ArrayList<Integer> selectFileItems, int item) {
		// The context must be a FileLister, or this cast throws.
		applyRingtone((FileLister)context,dataProvider.getFullPath(),selectFileItems.get(item));
	}

	/**
	 * Show all possible options for using the selected audio file as a
	 * ringtone.
	 * 
	 * @param context
	 *            The context that wants to use this (i.e. a simple click event)
	 * @param fileItem
	 *            The {@link FileEntry} to use
	 */
	public static void showRingtoneDialog(Context context, FileEntry fileItem) {

		RingtoneClickListener onClickListener = new RingtoneClickListener(fileItem,context);
		new AlertDialog.Builder(context)
		.setTitle(R.string.set_ringtone)
		.setItems(StringArrayResolver.resolveStrings(context, ringtoneOptionLabels),
				onClickListener).show();
		 
	}

	/**
	 * Applies a ringtone <code>resourceId</code> to audio file <code>path</code>
	 * @param context	The current context
	 * @param path		The path to the audio file
	 * @param resourceId The R.string-id of the chosen ringtone type
	 */
	public static void applyRingtone(Context context, String path, int resourceId) {
		ContentValues values = new ContentValues();
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);

		// Finds the MediaStore row whose DATA column equals the exact path; a null projection
		// returns all columns.
		Cursor c = context.getContentResolver().query(uri, null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path },
				null);
		// No matching row means the file is not in the media store, so a failure toast is shown
		// and nothing is changed.
		if (!c.moveToFirst() || c.getCount() <= 0) {
			c.close();
			Toast.makeText(context, R.string.settingfail,
					Toast.LENGTH_SHORT).show();
		} else {
			// Column 0 is read as the row id and later appended to the content URI; the cursor is
			// closed before any update.
			String rowId = c.getString(0);
			c.close();

			// For each known type exactly one of the four flags is true, so the file is not also
			// marked as music; an id that matches no case leaves values empty.
			switch (resourceId) {
			
			case R.string.phone_ringtone:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			
			case R.string.alarm_ringtones:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, true);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			
			case R.string.notification_ringtones:
				values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			}

			context.getContentResolver().update(uri, values,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			// For example, a row id of 42 gives the audio content URI with /42 appended, and that
			// URI becomes the system default for the chosen type.
			Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(rowId));
			
			switch (resourceId) {
			case  R.string.phone_ringtone:
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_RINGTONE, newUri);
				break;
			
			case  R.string.alarm_ringtones:
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_ALARM, newUri);
				break;
			
			case  R.string.notification_ringtones:
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				break;
			}
			Toast.makeText(context, R.string.setting_ok,
					Toast.LENGTH_SHORT).show();
			
		}
	}

}
