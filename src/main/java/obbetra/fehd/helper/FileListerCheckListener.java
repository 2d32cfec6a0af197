/*
 * Dialog button handler that calls FileUtils.recycleSelection for its lister and stores delete
 * setting 1 only if that call returns true and the check box is ticked.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import obbetra.fehd.FileLister;

class FileListerCheckListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A false result skips the check box, so a failed call never changes the setting.
        if (FileUtils.recycleSelection(fileLister) && checkBox.isChecked()) {
            fileLister.settings.setDeleteSetting(1);
        }
    }

    FileListerCheckListener(FileLister fileLister, CheckBox checkBox) {
        this.fileLister = fileLister;
        this.checkBox = checkBox;
    }

    private final FileLister fileLister;
    private final CheckBox checkBox;
}
