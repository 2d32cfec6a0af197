/*
 * Dialog button handler that, when it has an UpdateChecker, starts that checker's download report
 * and submits an update task using the checker's update URL and upFromServer flag.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import obbetra.fehd.UpdateChecker;

class ReloadClickListener implements DialogInterface.OnClickListener {

    private final UpdateChecker appState;
    private final Context context;

    ReloadClickListener(UpdateChecker checker, Context c) {
        this.appState = checker;
        this.context = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (appState != null) {
            appState.startDownloadReport();
            // The context is cast to Activity, so this listener must be built with an Activity.
            UpdateChecker.submitTask((Activity) context, appState.getUpdateUrl(), false, appState.upFromServer);
        }
    }
}
