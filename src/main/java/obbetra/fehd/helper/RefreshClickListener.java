/*
 * Dialog click handler that reloads the lister's current data provider. Any exception from the
 * lookup or the reload is printed and swallowed, so the click never throws.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;

class RefreshClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            fileLister.getCurrentProvider().reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    RefreshClickListener(FileLister fileLister) {
        this.fileLister = fileLister;
    }

    private final FileLister fileLister;
}
