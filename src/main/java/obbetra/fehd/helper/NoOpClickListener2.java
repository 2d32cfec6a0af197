/*
 * Dialog click handler with an empty body that ignores every click.
 */
package obbetra.fehd.helper;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
