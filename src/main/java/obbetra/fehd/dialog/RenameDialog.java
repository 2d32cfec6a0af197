/*
 * Builds and shows the rename dialog for one file entry, with an edit box prefilled with the
 * entry's name. The list activity, the entry and the edit box are kept in package fields that
 * RenameTaskCallback reads. Pressing OK makes RenameClickListener call startRename, which runs a
 * ProgressTask driven by RenameTaskCallback. Dismissing the dialog clears window flags through
 * DialogDismissListener. updateMediaStore rewrites the media database row of a renamed song.
 */
package obbetra.fehd.dialog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.music.MusicFile;
import com.valvolio.java.task2.ProgressTask;

public class RenameDialog {
    /**
     * These values match the tags RenameTaskCallback stores on the task: 0 for success, 1 for an
     * invalid name or a failed rename, and 2 for a name conflict. The callback writes the literal
     * numbers.
     */
    private final int NO_RESULT = 0;
    private final int RENAME_FAILED = 1;
    private final int DUPLICATE_NAME = 2;

    /**
     * Created together with this object. RenameTaskCallback posts to it after a successful rename
     * so the pages are redrawn.
     */
    Handler refreshHandler = new RefreshHandler(this);
    FileLister lister;
    EditText nameEdit;
    FileEntry file;


    public RenameDialog(FileLister lister, FileEntry file) {
        this.lister = lister;
        LayoutInflater factory = (LayoutInflater) lister
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = factory.inflate(R.layout.rename_dlg, null);
        nameEdit = (EditText) content.findViewById(R.id.et_rename);
        // For "song.final.mp3" the last dot is at index 10, so the selection below covers
        // characters 0 to 9, "song.final". A name with no dot is selected whole.
        nameEdit.setText(file.getName());

        // select the name without its extension
        nameEdit.setSelection(0, file.getName().contains(".") ? file.getName()
                .lastIndexOf(".") : file.getName().length());

        this.file = file;

        AlertDialog dialog = new AlertDialog.Builder(lister)
                .setTitle(R.string.rename)
                .setView(content)
                .setPositiveButton(R.string.Okay,
                        new RenameClickListener(this, lister)).setNegativeButton(

                R.string.cancel, null).setOnDismissListener(
                        new DialogDismissListener(this)).create();
        // ADJUST_PAN keeps the edit box in view above the keyboard, and STATE_VISIBLE opens the
        // keyboard when the dialog appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Called by RenameClickListener on OK. Each call builds a fresh callback and task, so the
     * progress dialog and the result tag belong to that one rename.
     */
    final void startRename(FileLister context) {
        RenameTaskCallback callback = new RenameTaskCallback(this, context);
        ProgressTask task = new ProgressTask(callback, false, false);
        task.start(context);
    }

    /**
     * Update MediaStore for renamed song.
     */
    public void updateMediaStore(Context context, FileEntry src,
            FileEntry resolved) {
        // The song's row is found by appending its id to the external audio URI, and DATA and
        // DISPLAY_NAME are set to the new path and name. If src is not a MusicFile, the cast
        // throws; that exception, like any failure of the update, is only printed.
        try {
            long songId = ((MusicFile) src).getId();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, resolved.getFullPath());
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, resolved.getName());
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
            context.getContentResolver()
                    .update(uri, values, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
