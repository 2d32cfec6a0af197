/*
 * Dialog click handler that calls FileUtils.clearClipboard on any button press.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class StaticActionClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.clearClipboard();
    }
}
