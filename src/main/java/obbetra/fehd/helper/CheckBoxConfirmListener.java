/*
 * Dialog button handler that, when its check box is ticked, stores delete setting 2 in the
 * lister's settings. It then opens the delete dialog through FileUtils on every click, ticked or
 * not.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import obbetra.fehd.FileLister;

class CheckBoxConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            fileLister.settings.setDeleteSetting(2);
        }
        FileUtils.showDeleteDialog(fileLister);
    }

    CheckBoxConfirmListener(CheckBox checkBox, FileLister fileLister) {
        this.checkBox = checkBox;
        this.fileLister = fileLister;
    }

    private final CheckBox checkBox;
    private final FileLister fileLister;
}
