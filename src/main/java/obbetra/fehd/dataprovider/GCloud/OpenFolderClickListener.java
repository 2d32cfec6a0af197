/*
 * Dialog button listener that opens the stored folder path. When no usable FileLister exists, it
 * starts the launcher activity with a startFolder shortcut extra that carries the path. Otherwise
 * it adds a directory tab to the running lister and switches to it.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import obbetra.fehd.FileLister;
import obbetra.fehd.TabType;
import obbetra.fehd.helper.AppUtils;

class OpenFolderClickListener implements DialogInterface.OnClickListener {
    private final String path;
    final GCloudNotificationActivity activity;

    OpenFolderClickListener(
            GCloudNotificationActivity notificationActivity, String path) {
        this.activity = notificationActivity;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileLister lister = FileLister.getInstance();
        // A null or finishing lister cannot take a new tab, so the app is launched again and the
        // folder request travels in the intent extras.
        if (lister == null || lister.isFinishing()) {
            Intent intent = new Intent(this.activity,
                    AppUtils.getLauncherActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            Bundle extras = new Bundle();
            extras.putString(
                    "FileExpertShortcutIntentType", "startFolder");
            extras.putString("PATH", this.path);
            intent.putExtras(extras);
            this.activity.startActivity(intent);
        } else {
            Intent page = new Intent();
            page.putExtra("mode", 0);
            page.putExtra("path", this.path);
            // The value returned by addPage is passed straight to openPage to choose the page to
            // show.
            int pageCount = lister.addPage(TabType.DIR, page);
            lister.openPage(pageCount);
        }
    }
}
