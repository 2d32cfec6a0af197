/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
