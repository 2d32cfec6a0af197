/*
 * Dialog button handler with an empty onClick, for a button that needs a listener but no action of
 * its own.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
