/*
 * Forwards a click in the sort dialog to SortDialogs.applySortChoice. It passes the same option
 * list the labels were built from, so the clicked position maps to the matching sort resource ID.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

class SortClickListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final ArrayList options;

    SortClickListener(Context context, ArrayList options) {
        super();
        this.context = context;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SortDialogs.applySortChoice(context, options, which);
    }

}
