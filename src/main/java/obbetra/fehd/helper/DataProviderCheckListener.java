/*
 * Dialog button handler that passes its provider and lister to FileUtils.shredFiles and stores
 * delete setting 3 only when that call returns true and the check box is ticked.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import org.holoeverywhere.widget.CheckBox;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileDataProvider;

class DataProviderCheckListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The && short-circuits, so a false shred result leaves the setting unchanged and the
        // check box unread.
        if (FileUtils.shredFiles(dataProvider, fileLister) && checkBox.isChecked()) {
            fileLister.settings.setDeleteSetting(3);
        }
    }

    DataProviderCheckListener(FileDataProvider dataProvider, FileLister fileLister, CheckBox checkBox) {
        this.dataProvider = dataProvider;
        this.fileLister = fileLister;
        this.checkBox = checkBox;
    }

    private final FileDataProvider dataProvider;
    private final FileLister fileLister;
    private final CheckBox checkBox;
}
